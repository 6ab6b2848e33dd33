/*
 * Shows the activity_over_lay layout and closes on the first touch of its iv_tut view. The touch
 * listener calls finish and returns true, which consumes the event, so the click listener, which
 * also calls finish, normally never runs.
 */
package com.talvarex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;

public class OverLAyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_lay);

        findViewById(R.id.iv_tut).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }
        });

        findViewById(R.id.iv_tut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
