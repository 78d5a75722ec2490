/*
 * Tracking modes read by AppLifeBroker: V2 enables the default tracker, V3 the Inno tracker, and
 * ALL both.
 */
package com.norvarel.open.qbase.applifecycle;

import com.norvarel.qukan.patch.MethodTrampoline;

public enum ActivateTracker {
    NONE,   //不启用埋点
    V2,     //只启用V2埋点
    V3,     //只启用V3埋点
    ALL;    //所有埋点都启用

    public static MethodTrampoline sMethodTrampoline;
}
