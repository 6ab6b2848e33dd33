package com.model.response;

import java.util.List;

/**
 * Reply to savesettings sent when Google Fit is connected.
 */
public class RespConnectSettingsGfit {

    private String error;
    private List<ResultConnectSettings> response;

    public String getError() {
        return error;
    }

    public List<ResultConnectSettings> getResponse() {
        return response;
    }
}
