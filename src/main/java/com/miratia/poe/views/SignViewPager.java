/*
 * When the height is not fixed, measures the child at index current with unlimited height and then
 * measures the pager at exactly that height.
 */
package com.miratia.poe.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度随页变化的 ViewPager：高度为 wrap_content 时取 resetHeight 指定页的高度
 */
public class SignViewPager extends ViewPager {
    private int current;

    public SignViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetHeight(int position) {
        current = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An index at or past the child count leaves normal measuring in place. resetHeight does
        // not request a layout itself, so the new height applies only on the next measure pass.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && current < getChildCount()) {
            View child = getChildAt(current);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
