/*
 * Request with no fields of its own. It only passes an optional method name to the base class.
 */
package com.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ReqLeaderBoardList extends ReqBase{

    public ReqLeaderBoardList(){

    }

    public ReqLeaderBoardList(String mMethodName){
        super.setMethodName(mMethodName);
    }
}
