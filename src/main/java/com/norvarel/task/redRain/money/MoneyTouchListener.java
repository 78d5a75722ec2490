/*
 * Forwards every touch on the MoneyView surface to its handleTouch() and returns that result, so
 * false leaves the event unconsumed.
 */
package com.norvarel.task.redRain.money;

import android.view.MotionEvent;
import android.view.View;

public final class MoneyTouchListener implements View.OnTouchListener {

    private final MoneyView view;

    MoneyTouchListener(MoneyView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.view.handleTouch(view, motionEvent);
    }
}
