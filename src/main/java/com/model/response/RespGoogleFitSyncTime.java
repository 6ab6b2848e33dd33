package com.model.response;

/**
 * Reply to getgooglefitlastsynctime: when the last steps end (epoch ms, as text).
 */
public class RespGoogleFitSyncTime {

    private String error;
    private SyncTime response;

    public String getError() {
        return error;
    }

    public SyncTime getResponse() {
        return response;
    }

    public static class SyncTime {

        private String startTime;

        public String getStartTime() {
            return startTime;
        }
    }
}
