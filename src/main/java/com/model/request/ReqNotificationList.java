/*
 * Notification list request whose public annotated user_id field is serialized and left out when
 * null.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqNotificationList extends ReqBase {

    @JsonProperty("user_id")
    public String user_id;

    public ReqNotificationList(String mMethodName){
        super.setMethodName(mMethodName);
    }

    /**
     * This name does not follow the getX/setX pattern, so Jackson does not treat it as a property
     * setter. Callers use it only to fill the field.
     */
    public void setUserID(String user_id){
        this.user_id = user_id;
    }
}
