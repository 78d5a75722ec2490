/*
 * Receiver of OkHttpData records that also says whether it is active.
 */
package com.quaveza.perfmonitor.net.tracer;

import com.quaveza.perfmonitor.net.model.OkHttpData;

public interface NetDataSink {
    boolean isActive();

    void report(OkHttpData data);
}
