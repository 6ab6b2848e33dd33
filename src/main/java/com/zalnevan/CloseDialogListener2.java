package com.zalnevan;

import android.view.View;

/**
 * Dismisses the fragment's shared dialog field, which must not be null.
 */
final class CloseDialogListener2 implements View.OnClickListener {
    private HomeFragment homeFragment;

    CloseDialogListener2(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        homeFragment.dialog.dismiss();
    }
}
