package com.zalnevan;

import android.app.Dialog;
import android.view.View;

/**
 * cancel() also fires the dialog's cancel listener. Afterwards the gallery is opened through
 * imageHelper.
 */
final class OpenGalleryListener implements View.OnClickListener {
    private HomeFragment homeFragment;
    private Dialog dialog;

    OpenGalleryListener(HomeFragment homeFragment, Dialog dialog) {
        this.homeFragment = homeFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        homeFragment.imageHelper.openGallery();
    }
}
