package com.zalnevan;

import android.content.DialogInterface;

/**
 * Negative button handler of the fragment's dialog
 */
final class AccountFragment$2 implements DialogInterface.OnClickListener {
	private AccountFragment fragment;

	AccountFragment$2(AccountFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onClick(DialogInterface dialog, int button) {
            dialog.dismiss();
            // The dialog is dismissed first, then the image picker handles the cancellation.
            fragment.imagePicker.onCancel();
    }
}
