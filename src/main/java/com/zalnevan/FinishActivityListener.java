package com.zalnevan;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {
    private HomeFragment homeFragment;

    FinishActivityListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the whole host activity. getActivity() returns null if the fragment is detached.
        homeFragment.getActivity().finish();
    }
}
