/*
 * Request that adds no fields. It has no class-level JsonInclude annotation of its own.
 */
package com.model.request;

public class ReqLeaderBoardPopup extends ReqBase {

    public ReqLeaderBoardPopup(){

    }

    public ReqLeaderBoardPopup(String mMethodName){
        super.setMethodName(mMethodName);
    }
}
