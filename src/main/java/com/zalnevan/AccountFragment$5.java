package com.zalnevan;

import android.os.Environment;
import android.view.View;

import com.files.FileCleaner;
import com.util.AppConfig;

import java.io.File;

final class AccountFragment$5 implements View.OnClickListener {
    private AccountFragment fragment;

    AccountFragment$5(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
            // Logs out first, then removes the app folder on external storage and closes the
            // activity.
            fragment.preferences.logoutUser();
            File directory = new File(Environment.getExternalStorageDirectory(), AppConfig.appName);
            FileCleaner fc = new FileCleaner(directory);
            fc.clean();
            // File.delete removes only an empty directory, so its contents are cleaned first.
            directory.delete();
            fragment.getActivity().finish();
    }
}
