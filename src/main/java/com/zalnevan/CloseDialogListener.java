/*
 * Click handler that dismisses whatever dialog the fragment's dialog field holds at click time,
 * not a dialog fixed when the handler was built.
 */
package com.zalnevan;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
    private HomeFragment homeFragment;

    CloseDialogListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        homeFragment.dialog.dismiss();
    }
}
