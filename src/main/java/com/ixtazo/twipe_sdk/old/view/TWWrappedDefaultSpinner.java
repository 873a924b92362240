package com.ixtazo.twipe_sdk.old.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * The platform's spinner, always showing its choices as a dropdown under it.
 */
public class TWWrappedDefaultSpinner extends Spinner {

    public TWWrappedDefaultSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
    }
}
