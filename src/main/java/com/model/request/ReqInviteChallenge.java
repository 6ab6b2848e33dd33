/*
 * Request that adds no fields of its own. It only records a method name on the base class, so its
 * JSON holds only what the base class supplies.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqInviteChallenge extends ReqBase {

    public ReqInviteChallenge(){

    }

    public ReqInviteChallenge(String mMethodName){
        super.setMethodName(mMethodName);
    }
}
