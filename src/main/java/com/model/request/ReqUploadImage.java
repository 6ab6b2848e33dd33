package com.model.request;

/**
 * Names the photo upload; the upload itself goes as a multipart map.
 */
public class ReqUploadImage extends ReqBase {

    public ReqUploadImage(String mMethodName) {
        super.setMethodName(mMethodName);
    }
}
