/*
 * Lets the reader switch swiping off. While the view is disabled, both touch methods return false
 * without calling into ViewPager, so the pager neither intercepts nor handles gestures and its
 * children receive them. Calls from code such as setCurrentItem still change the page.
 */
package com.ixtazo.twipe_sdk.internal.view.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages by touch only while it is enabled.
 */
public class TouchDisableableViewPager extends ViewPager {

    public TouchDisableableViewPager(Context context) {
        super(context);
    }

    public TouchDisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isEnabled() && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isEnabled() && super.onTouchEvent(event);
    }
}
