package com.zalnevan;

import android.app.Dialog;
import android.view.View;

final class AccountFragment$4 implements View.OnClickListener {
    private Dialog dialog;

    AccountFragment$4(AccountFragment fragment, Dialog dialog2) {
        this.dialog = dialog2;
    }

    /**
     * Closes only the dialog passed in at construction.
     */
    @Override
    public void onClick(View v) {
            this.dialog.dismiss();
    }
}
