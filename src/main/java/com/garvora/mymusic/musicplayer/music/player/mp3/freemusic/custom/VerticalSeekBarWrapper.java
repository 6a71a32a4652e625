/*
 * Hosts a VerticalSeekBar as its first child and sizes and places it so it shows vertically. The
 * child's useViewRotation picks one of two modes. In view-rotation mode, the child is measured
 * with width and height swapped, laid out as a horizontal bar as long as the wrapper's inner
 * height, and then rotated 90 or 270 degrees with a pivot and translation that keep it inside.
 * Otherwise, the child gets the inner height and is centred across by a left margin. Inner sizes
 * are always the size minus padding, clamped at zero. Without such a child, it behaves as a plain
 * FrameLayout.
 */
package com.garvora.mymusic.musicplayer.music.player.mp3.freemusic.custom;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VerticalSeekBarWrapper extends FrameLayout {
    public VerticalSeekBarWrapper(Context context) {
        this(context, null, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(useViewRotation()) {
            onSizeChangedUseViewRotation(w, h, oldw, oldh);
        } else {
            onSizeChangedTraditionalRotation(w, h, oldw, oldh);
        }
    }

    /**
     * In this mode the child is not rotated: it is given the inner height, wraps its width, and is
     * centred horizontally by margin.
     */
    private void onSizeChangedTraditionalRotation(int w, int h, int oldw, int oldh){
        VerticalSeekBar child = getChildSeekBar();
        if(child != null) {
            int padLeftRight = getPaddingLeft() + getPaddingRight();
            int padTopBottom = getPaddingTop() + getPaddingBottom();

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = Math.max(0, h - padTopBottom);
            child.setLayoutParams(lp);

            // measure(0, 0) passes two UNSPECIFIED specs, which yields the child's natural width
            // for the centring below. The second measure then applies the real limits.
            child.measure(0, 0);
            int childWidth = child.getMeasuredWidth();
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - padLeftRight), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - padTopBottom), MeasureSpec.EXACTLY));

            lp.gravity = Gravity.LEFT | Gravity.TOP;
            // Example: width 100, padding 10 and 10, child 20 wide gives (80 - 20) / 2 = 30. A
            // child wider than the inner width gets a negative margin.
            lp.leftMargin = (Math.max(0, w - padLeftRight) - childWidth) / 2;

            child.setLayoutParams(lp);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void onSizeChangedUseViewRotation(int w, int h, int oldw, int oldh){
        VerticalSeekBar child = getChildSeekBar();
        if(child != null){
            int padLeftRight = getPaddingLeft() + getPaddingRight();
            int padTopBottom = getPaddingTop() + getPaddingBottom();

            // The child's length comes from the inner height (EXACTLY) and its thickness from the
            // inner width (AT_MOST), because the rotation turns it sideways.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, h - padTopBottom), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, w - padLeftRight), MeasureSpec.AT_MOST));
        }
        // Must follow the measure so that applyViewRotation reads fresh measured sizes for its
        // translations.
        applyViewRotation(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VerticalSeekBar child = getChildSeekBar();
        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        // do not change width for wrap_content/at_most
        if(child != null && widthMeasureMode != MeasureSpec.EXACTLY) {
            int padLeftRight = getPaddingLeft() + getPaddingRight();
            int padTopBottom = getPaddingTop() + getPaddingBottom();

            // The child specs keep the wrapper's modes minus padding. In rotation mode they are
            // passed swapped, and the measured sizes are swapped back, so the wrapper's width
            // wraps the bar's thickness.
            int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, measureWidth - padLeftRight), widthMeasureMode);
            int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, measureHeight - padTopBottom), heightMeasureMode);

            int newWidth, newHeight;

            if(useViewRotation()) {
                child.measure(childHeightMeasureSpec, childWidthMeasureSpec);
                newWidth = child.getMeasuredHeight();
                newHeight = child.getMeasuredWidth();
            }
            else {
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                newWidth = child.getMeasuredWidth();
                newHeight = child.getMeasuredHeight();
            }
            int w = newWidth + padLeftRight;
            int h = newHeight + padTopBottom;

            // resolveSizeAndState keeps the padded child size within the limits of the incoming
            // specs.
            setMeasuredDimension(resolveSizeAndState(w, widthMeasureSpec, MeasureSpec.UNSPECIFIED),
                    resolveSizeAndState(h, heightMeasureSpec, MeasureSpec.UNSPECIFIED));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Reapplies the rotation using the wrapper's current width and height.
     */
    void applyViewRotation() {
        applyViewRotation(getWidth(), getHeight());
    }

    private void applyViewRotation(int w, int h) {
        final VerticalSeekBar child = getChildSeekBar();
        if (child == null) {
            return;
        }

        boolean isLTR = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_LTR;
        int rotationAngle = child.getRotationAngle();
        int measureWidth = child.getMeasuredWidth();
        int measureHeight = child.getMeasuredHeight();

        int padLeftRight = getPaddingLeft() + getPaddingRight();
        int padTopBottom = getPaddingTop() + getPaddingBottom();

        // Half the free inner width left beside the rotated bar's thickness; inner width 80 and
        // measured height 30 give 25.
        float centerXAdj = (Math.max(0, w - padLeftRight) - measureHeight) * 0.5f;

        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.width = Math.max(0, h - padTopBottom);
        lp.height = LayoutParams.WRAP_CONTENT;
        child.setLayoutParams(lp);
        // The pivot is the top-left corner in LTR, or x equal to the bar's length in RTL; the
        // translations below assume this pivot.
        child.setPivotX((isLTR)
                ? 0
                : Math.max(0, h - padTopBottom));
        child.setPivotY(0);

        // For 90 in LTR, turning about the top-left swings the bar to the left of x = 0, so
        // shifting right by its thickness plus centerXAdj brings it back centred; 30 and 25 give
        // 55. For 270, the bar swings above y = 0, so it is moved down by its length. Any other
        // angle leaves rotation and translation unchanged.
        switch (rotationAngle) {
            case 90:
                child.setRotation(90);
                if(isLTR) {
                    child.setTranslationX(measureHeight + centerXAdj);
                    child.setTranslationY(0);
                } else {
                    child.setTranslationX(-centerXAdj);
                    child.setTranslationY(measureWidth);
                }
                break;
            case 270:
                child.setRotation(270);
                if(isLTR) {
                    child.setTranslationX(centerXAdj);
                    child.setTranslationY(measureWidth);
                } else {
                    child.setTranslationX(-(measureHeight + centerXAdj));
                    child.setTranslationY(0);
                }
                break;
        }
    }

    /**
     * Only the first child counts, and only if it is a VerticalSeekBar. Otherwise this returns
     * null, which every caller treats as no bar.
     */
    private VerticalSeekBar getChildSeekBar() {
        View child = (getChildCount() > 0) ? getChildAt(0) : null;
        return (child instanceof VerticalSeekBar) ? (VerticalSeekBar) child : null;
    }

    /**
     * With no seek bar child, this falls back to the non-rotating mode.
     */
    private boolean useViewRotation() {
        VerticalSeekBar child = getChildSeekBar();
        if(child != null) {
            return child.useViewRotation();
        }
        return false;
    }
}
