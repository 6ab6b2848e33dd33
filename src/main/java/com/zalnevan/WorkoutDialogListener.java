/*
 * Click handler for the workout dialog that always dismisses the fragment's dialog. Unless it was
 * built with skipWorkout, it then logs a view event with an empty parameter table and a name built
 * from the connected-app URL, and launches the connected app.
 */
package com.zalnevan;

import android.view.View;

import java.util.Hashtable;

final class WorkoutDialogListener implements View.OnClickListener {
    private HomeFragment homeFragment;
    private boolean skipWorkout;

    WorkoutDialogListener(HomeFragment homeFragment, boolean skipWorkout) {
        this.homeFragment = homeFragment;
        this.skipWorkout = skipWorkout;
    }

    @Override
    public void onClick(View view) {
        homeFragment.dialog.dismiss();
        if (!skipWorkout) {
            Hashtable<String, Object> param = new Hashtable();

            com.mimeza.tracking.MimezaTracker.trackViewName(homeFragment.activity, "HomeScreen", homeFragment.activity.getPackageName(), "Working_Out_" + homeFragment.preferences.getConnAppUrl(), param);
            homeFragment.launchConnectedApp();
        }
    }
}
