package com.zalnevan;

import android.content.DialogInterface;

final class AccountFragment$3 implements DialogInterface.OnClickListener {
    private AccountFragment fragment;

    AccountFragment$3(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
            dialog.dismiss();
            // Mirrors AccountFragment$2: dismiss first, then the picker's onConfirm runs.
            fragment.imagePicker.onConfirm();
    }
}
