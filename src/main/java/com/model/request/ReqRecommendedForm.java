package com.model.request;

/**
 * Names the recommend-a-product upload; the upload itself goes as a multipart map.
 */
public class ReqRecommendedForm extends ReqBase {

    public ReqRecommendedForm(String mMethodName) {
        super.setMethodName(mMethodName);
    }
}
