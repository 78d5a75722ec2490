/*
 * Implements IDataTrackerProvider with fixed answers. Debug is off, and names, ids, topics and the
 * strategy are null. The timestamp is the current clock, the addresses are fixed, and a post fails
 * at once through its callback. Each method first offers its call to sMethodTrampoline, whose
 * settings can replace that answer.
 */
package com.norvarel.platform.datatracker;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.Map;

public class DefaultDataTrackerProvider implements IDataTrackerProvider {
    /**
     * When non-null, each method below is first passed here. A result with skipCheck set and async
     * clear is returned instead; for postString, the method simply returns.
     */
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public boolean isDebugMode() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7726, this, new Object[0], Boolean.TYPE);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (boolean) pathSettings.payload;
            }
        }
        // Debug stays off unless the trampoline answers otherwise.
        return false;
    }

    @Override
    public String getAppName() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7727, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return null;
    }

    /**
     * When this provider backs TrackerUtils.getService(), this null counts as empty in the
     * TextUtils.isEmpty checks of the event classes. With every topic source null, TrackEvent's
     * constructor then writes no topic entry.
     */
    @Override
    public String getDefaultTopic() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7728, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return null;
    }

    @Override
    public String getMemberId() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7729, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return null;
    }

    @Override
    public String getVestName() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7731, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return null;
    }

    /**
     * Wall-clock milliseconds. TrackEvent takes its event time from the service's
     * getGlobalTimestamp, so a provider can supply another clock there.
     */
    @Override
    public long getGlobalTimestamp() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7730, this, new Object[0], long.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (long) pathSettings.payload;
            }
        }
        return System.currentTimeMillis();
    }

    @Override
    public String getServerAddress() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7732, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        // getCmdServerAddress returns this same fixed address, while getInnoServerAddress returns
        // a different one.
        return "http://tracker.example/report";
    }

    @Override
    public String getCmdServerAddress() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7733, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return "http://tracker.example/report";
    }

    @Override
    public String getInnoServerAddress() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7734, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return "http://10.0.101.3:8887/report";
    }

    @Override
    public String getCmdTopic() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7735, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return null;
    }

    @Override
    public String getInnoTopic() {
        // When this provider is the service, a null here makes InnoTrackEvent fall through to
        // getDefaultTopic.
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7736, this, new Object[0], String.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (String) pathSettings.payload;
            }
        }
        return null;
    }

    @Override
    public IStrategy getTrackerStrategy() {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7737, this, new Object[0], IStrategy.class);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return (IStrategy) pathSettings.payload;
            }
        }
        return null;
    }

    @Override
    public void postString(String url, Map<String, String> params, String uploadString, HttpRequestCallback requestCallback) {
        if (sMethodTrampoline != null) {
            PatchSettings pathSettings = sMethodTrampoline.invoke(1, 7738, this, new Object[]{url, params, uploadString, requestCallback}, Void.TYPE);
            if (pathSettings.skipCheck && !pathSettings.async) {
                return;
            }
        }
        // A null callback turns the whole call into a silent no-op.
        if (requestCallback == null) return;

        requestCallback.onFailed("No data tracker provider impl instance", new Throwable());
    }
}
