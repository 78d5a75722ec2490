/*
 * Records timestamps for the stages of one HTTP request, in milliseconds from
 * SystemClock.elapsedRealtime. That clock is monotonic and keeps counting through deep sleep, so
 * the values can be compared with each other but are not wall-clock times. Each mark method
 * overwrites its field with the current time; nothing enforces call order, and calling one twice
 * keeps the later time. Only the request-start and response-end values are exposed through
 * getters, so the total duration is getCompleteTime() minus getRequestStartTime(). Any field never
 * marked reads as 0.
 */
package com.norvarel.framework.http.napi.impl;

import android.os.SystemClock;

import com.norvarel.framework.http.napi.RequestTiming;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class RequestTimings implements RequestTiming {
  // Hot-patch hook: when set, a patch may take over the body of each method.
  public static MethodTrampoline sMethodTrampoline;
  private long connectEndTime;
  private long requestStartTime;
  private long responseEndTime;
  private long responseStartTime;
  private long sendEndTime;

  /**
   * Static, so the hook is called with a null target; every mark method reads the time through
   * here, which lets one patch shift all recorded times.
   */
  private static long currentElapsedTime() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(10, 1844, (Object)null, new Object[0], Long.TYPE);
      if (patch.skipCheck && !patch.async) {
        // Unboxes the patch payload; a null payload would throw NullPointerException here.
        return (Long)patch.payload;
      }
    }

    return SystemClock.elapsedRealtime();
  }

  public void markRequestStart() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1846, this, new Object[0], Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    this.requestStartTime = currentElapsedTime();
  }

  public void markConnectEnd() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1848, this, new Object[0], Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    this.connectEndTime = currentElapsedTime();
  }

  public void markSendEnd() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1850, this, new Object[0], Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    this.sendEndTime = currentElapsedTime();
  }

  public void markResponseStart() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1852, this, new Object[0], Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    this.responseStartTime = currentElapsedTime();
  }

  public void markResponseEnd() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1854, this, new Object[0], Void.TYPE);
      if (patch.skipCheck && !patch.async) {
        return;
      }
    }
    this.responseEndTime = currentElapsedTime();
  }

  @Override
  public long getRequestStartTime() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1857, this, new Object[0], Long.TYPE);
      if (patch.skipCheck && !patch.async) {
        return (Long)patch.payload;
      }
    }

    return this.requestStartTime;
  }

  @Override
  public long getCompleteTime() {
    if (sMethodTrampoline != null) {
      PatchSettings patch = sMethodTrampoline.invoke(1, 1858, this, new Object[0], Long.TYPE);
      if (patch.skipCheck && !patch.async) {
        return (Long)patch.payload;
      }
    }

    // Example: a start mark at 10,000 ms and an end mark at 10,350 ms give a duration of 350 ms.
    // If markResponseEnd was never called this returns 0, and the subtraction comes out negative.
    return this.responseEndTime;
  }
}
