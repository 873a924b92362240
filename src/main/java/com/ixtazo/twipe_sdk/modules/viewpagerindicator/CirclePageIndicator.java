/*
 * Draws one circle per page of the attached ViewPager, filling the current one and outlining the
 * rest, and redraws when a page is selected. The sizes come from the view's height: the radius is
 * a quarter of it, and circle centres sit six radii, or three diameters, apart.
 */
package com.ixtazo.twipe_sdk.modules.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles under a ViewPager, one for each page, the current one filled.
 */
public class CirclePageIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // A 2 dp line width, converted to pixels for this display; it affects only the outlined
        // circles.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // With no pager or no adapter the count is 0; the loop below draws nothing unless there
        // are at least two pages.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        // Example: with width 100, height 16 and three pages, the radius is 4, the reserved width
        // is (3*3-1)*4*2 = 64, and left is (100-64)/2+4 = 22, so the centres fall at 22, 46 and
        // 70, at y 8.
        float left = (getWidth() - (count * 3 - 1) * radius * 2) / 2 + radius;
        for (int i = 0; count > 1 && i < count; i++) {
            // The current item is read on every draw, so once the listener from setViewPager
            // invalidates the view, the filled circle moves to the newly selected page.
            paint.setStyle(i == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + i * radius * 6, getHeight() / 2f, radius, paint);
        }
    }
}
