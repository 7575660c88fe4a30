/*
 * Turns a stream of touch events into four swipe callbacks. onTouch passes each event to a
 * GestureDetector. Its onFling compares where the gesture started and ended, picks the dominant
 * axis and calls one of the four empty onSwipe methods, which a subclass overrides.
 */
package com.aldeno.proverb.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells a fling left, right, up or down to the matching onSwipe method.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Minimum travel in pixels along the chosen axis. The velocity limit below is in pixels per
     * second, the unit GestureDetector reports.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    private final GestureDetector _gestureDetector;

    public OnSwipeTouchListener(Context ctx) {
        _gestureDetector = new GestureDetector(ctx, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                //Keep receiving the rest of the gesture
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null)
                    return false;

                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();

                // The larger displacement decides the axis. A fling of dx -150 and dy 40 is
                // horizontal, and since 150 passes 100 at enough speed it calls onSwipeLeft; a tie
                // goes to the vertical branch.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) < SWIPE_THRESHOLD || Math.abs(velocityX) < SWIPE_VELOCITY_THRESHOLD)
                        return false;
                    if (diffX > 0)
                        onSwipeRight();
                    else
                        onSwipeLeft();
                } else {
                    if (Math.abs(diffY) < SWIPE_THRESHOLD || Math.abs(velocityY) < SWIPE_VELOCITY_THRESHOLD)
                        return false;
                    if (diffY > 0)
                        onSwipeBottom();
                    else
                        onSwipeTop();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return _gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {}

    public void onSwipeLeft() {}

    public void onSwipeTop() {}

    public void onSwipeBottom() {}
}
