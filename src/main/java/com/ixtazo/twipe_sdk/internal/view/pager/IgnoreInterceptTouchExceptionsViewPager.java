package com.ixtazo.twipe_sdk.internal.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for zoomable pictures: a pinch that a child zoom view ends with fewer pointers makes
 * ViewPager's interception fail with "pointerIndex out of range"; that gesture is not intercepted.
 */
public class IgnoreInterceptTouchExceptionsViewPager extends ViewPager {

    public IgnoreInterceptTouchExceptionsViewPager(Context context) {
        super(context);
    }

    public IgnoreInterceptTouchExceptionsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
