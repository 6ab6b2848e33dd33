package com.talvarex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalnevan.FaqFragment;

/**
 * Shows the FAQ page on a screen of its own.
 */
public class FaqActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new FaqFragment()).commit();
        }
    }
}
