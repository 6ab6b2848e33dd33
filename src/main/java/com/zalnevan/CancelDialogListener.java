/*
 * Click handler that cancels the given dialog; the fragment passed to the constructor is not kept.
 */
package com.zalnevan;

import android.app.Dialog;
import android.view.View;

final class CancelDialogListener implements View.OnClickListener {
    private Dialog dialog;

    CancelDialogListener(HomeFragment homeFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
