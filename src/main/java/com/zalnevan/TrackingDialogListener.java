/*
 * Click handler that dismisses the given dialog; the fragment passed in is not stored.
 */
package com.zalnevan;

import android.app.Dialog;
import android.view.View;

final class TrackingDialogListener implements View.OnClickListener {
    private Dialog dialog;

    TrackingDialogListener(HomeFragment homeFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
