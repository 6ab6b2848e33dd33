/*
 * Click handler for a dialog button: it cancels the dialog, then asks the fragment's imageHelper
 * to open the gallery.
 */
package com.zalnevan;

import android.app.Dialog;
import android.view.View;

final class CancelAndSelectListener implements View.OnClickListener {
    private HomeFragment homeFragment;
    private Dialog dialog;

    CancelAndSelectListener(HomeFragment homeFragment, Dialog dialog) {
        this.homeFragment = homeFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        homeFragment.imageHelper.openGallery();
    }
}
