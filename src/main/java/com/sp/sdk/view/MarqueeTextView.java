/*
 * Scrolls its text sideways by running itself as a Runnable. startScrollShow resets the pass count
 * and sets the offset to minus the view width, so the text starts just past the right edge. Each
 * run moves the offset and posts the next frame 50 ms later. After mCircleTimes passes, it stops
 * and tells the listener. startScrollShow posts no frame itself, so the caller must start the
 * first run.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that scrolls from right to left a given number of times, speed pixels a second.
 */
public class MarqueeTextView extends TextView implements Runnable {

    private static final int FRAME = 50;
    private int mCircleTimes = 1;
    private int mSpeed = 50;
    private int mCircles;
    private float mX;
    private boolean isScrolling;
    private MarqueeScrollListener mListener;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeScrollListener(MarqueeScrollListener listener) {
        mListener = listener;
    }

    public void setCircleTimes(int circleTimes) {
        mCircleTimes = circleTimes;
    }

    public void setSpeed(int speed) {
        mSpeed = speed;
    }

    public void startScrollShow() {
        isScrolling = true;
        mCircles = 0;
        mX = -getWidth();
    }

    /**
     * One frame; when the last circle ends the listener is told false (no longer scrolling).
     */
    @Override
    public void run() {
        if (!isScrolling) {
            return;
        }
        // At the default speed of 50, each 50 ms frame adds 50*50/1000 = 2.5 pixels, which makes
        // 50 pixels a second.
        mX += mSpeed * FRAME / 1000f;
        // A pass ends once the offset exceeds the text's measured width, that is, once the text
        // has left on the left side.
        if (mX > getPaint().measureText(getText().toString())) {
            mX = -getWidth();
            if (++mCircles >= mCircleTimes) {
                isScrolling = false;
                if (mListener != null) {
                    mListener.onScrollStatus(false);
                }
                return;
            }
        }
        scrollTo((int) mX, 0);
        postDelayed(this, FRAME);
    }

    public interface MarqueeScrollListener {
        void onScrollStatus(boolean onScrollStop);
    }
}
