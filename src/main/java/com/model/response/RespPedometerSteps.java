package com.model.response;

/**
 * Reply to getpedometersteps: the steps the server holds for today.
 */
public class RespPedometerSteps {

    private String error;
    private Steps response;

    public String getError() {
        return error;
    }

    public Steps getResponse() {
        return response;
    }

    public static class Steps {

        private int steps;

        public int getSteps() {
            return steps;
        }
    }
}
