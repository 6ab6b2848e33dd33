package com.model.response;

import java.util.List;

/**
 * Reply to savesettings: the settings after the change.
 */
public class RespConnectSettings {

    private String error;
    private List<ResultConnectSettings> response;

    public String getError() {
        return error;
    }

    public List<ResultConnectSettings> getResponse() {
        return response;
    }
}
