package com.norvarel.open.biz.login.ui.widget.click;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for a tappable view: the view is dimmed while a finger is down on it and
 * restored when the touch ends. The event is not consumed, so the view's click still fires.
 */
public class TouchFeedbackListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.6f;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
