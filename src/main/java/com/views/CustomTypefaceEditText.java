package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field; no font file is bundled, so it keeps the default typeface.
 */
public class CustomTypefaceEditText extends EditText {

    public CustomTypefaceEditText(Context context) {
        super(context);
    }

    public CustomTypefaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTypefaceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
