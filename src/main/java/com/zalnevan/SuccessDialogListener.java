/*
 * Click handler that dismisses whatever dialog the fragment's dialog field holds when clicked.
 */
package com.zalnevan;

import android.view.View;

final class SuccessDialogListener implements View.OnClickListener {
    private HomeFragment homeFragment;

    SuccessDialogListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        homeFragment.dialog.dismiss();
    }
}
