/*
 * Banner-list reply: the error flag as text plus the banners as ResultBannersList items, null if
 * absent.
 */
package com.model.response;

import java.util.List;

/**
 * Reply to bannerlist.
 */
public class RespBannersList {

    private String error;
    private List<ResultBannersList> response;

    public String getError() {
        return error;
    }

    public List<ResultBannersList> getResponse() {
        return response;
    }
}
