/*
 * Click handler that dismisses the given dialog, then casts the fragment's activity to
 * HomeActivity and has it show fragment index 3; the cast fails if the host is another type.
 */
package com.zalnevan;

import android.app.Dialog;
import android.view.View;

import com.talvarex.HomeActivity;

final class DismissAndOpenTabListener implements View.OnClickListener {
    private HomeFragment homeFragment;
    private Dialog dialog;

    DismissAndOpenTabListener(HomeFragment homeFragment, Dialog dialog) {
        this.homeFragment = homeFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ((HomeActivity) homeFragment.activity).showFragment(3);
    }
}
