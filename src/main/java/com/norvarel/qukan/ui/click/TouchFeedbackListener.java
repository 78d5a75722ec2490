package com.norvarel.qukan.ui.click;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while a finger is on it, as press feedback. It never consumes the touch, so the
 * view's own click handling still runs.
 */
public class TouchFeedbackListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.6f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL resets the alpha too, or a parent that takes over the touch would leave the
            // view dimmed.
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        // Returning false hands the event on to the view, so clicks still fire.
        return false;
    }
}
