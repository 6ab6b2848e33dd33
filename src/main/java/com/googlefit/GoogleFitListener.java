package com.googlefit;

/**
 * Told by HomeActivity when a fitness-history read finishes: with the step total stored in the
 * "dataReadResult" preferences, or with no data.
 */
public interface GoogleFitListener {

    void onStepsDataRead();

    void onStepsDataUnavailable();
}
