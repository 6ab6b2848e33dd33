/*
 * Request for the banner list. It adds no fields, so its JSON holds only the service name and
 * common platform fields from ReqBase.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReqBannersList extends  ReqBase{

    public ReqBannersList(){}
    public ReqBannersList(String mMethodName) {
        super.setMethodName(mMethodName);
    }

}
