/*
 * Runnable that MoneyView.stop() posts to the main thread; it calls the view's dismiss().
 */
package com.norvarel.task.redRain.money;

public final class DismissRunnable implements Runnable {

    private final MoneyView view;

    DismissRunnable(MoneyView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.dismiss();
    }
}
