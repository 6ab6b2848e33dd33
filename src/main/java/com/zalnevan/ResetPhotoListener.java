/*
 * Click handler that cancels the photo dialog, sets both the stored banner path and the photo data
 * to empty strings, and shows the default image in bannerImage.
 */
package com.zalnevan;

import android.app.Dialog;
import android.view.View;

import com.talvarex.R;

final class ResetPhotoListener implements View.OnClickListener {
    private HomeFragment homeFragment;
    private Dialog dialog;

    ResetPhotoListener(HomeFragment homeFragment, Dialog dialog) {
        this.homeFragment = homeFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Cancelling also fires the dialog's cancel listener, if one is set.
        dialog.cancel();
        homeFragment.preferences.setBannerPath("");
        homeFragment.preferences.setPhotoBitMap("");
        homeFragment.bannerImage.setImageDrawable(homeFragment.getResources().getDrawable(R.drawable.default_image));
    }
}
