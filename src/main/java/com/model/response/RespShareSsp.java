/*
 * Holds the reply to sharessp: an error string and a nested Totals with calories, distance and
 * ssp.
 */
package com.model.response;

/**
 * Reply to sharessp: the user's totals over a period.
 */
public class RespShareSsp {

    private String error;
    private Totals response;

    public String getError() {
        return error;
    }

    public Totals getResponse() {
        return response;
    }

    public static class Totals {

        /**
         * All three totals are strings, so callers must parse them before doing any arithmetic.
         */
        private String caloriesNew;
        private String distanceNew;
        private String ssp;

        public String getCaloriesNew() {
            return caloriesNew;
        }

        public String getDistanceNew() {
            return distanceNew;
        }

        public String getSsp() {
            return ssp;
        }
    }
}
