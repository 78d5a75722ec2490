/*
 * Shared RxJava consumer that casts each timer tick to Long and passes it to
 * MessageSystemServiceImpl.logTick.
 */
package com.norvarel.notification.system;

import io.reactivex.functions.Consumer;

public final class TickLogConsumer implements Consumer {

    static final Consumer instance = new TickLogConsumer();

    private TickLogConsumer() {
    }


    @Override
    public void accept(Object o) throws Exception {
        MessageSystemServiceImpl.logTick((Long) o);
    }
}
