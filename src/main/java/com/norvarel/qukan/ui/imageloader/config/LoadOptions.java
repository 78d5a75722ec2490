/*
 * Mutable holder for values attached to a single image load: source, two durations, memory size,
 * two status strings, error message, width, height, load type and tag. Every setter except setTag
 * returns this so calls can be chained, and none of them validates or normalizes its argument.
 * Each getter and setter first passes its arguments to sMethodTrampoline. When the returned
 * settings have skipCheck set and async clear, it returns the hook's payload without touching the
 * field.
 */
package com.norvarel.qukan.ui.imageloader.config;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 附加参数
 */
public class LoadOptions {
    /**
     * While null, every accessor reads or writes its field directly.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Default load type is 11 unless a caller overrides it with setLoadType.
     */
    private int loadType = 11;
    /**
     * The statuses default to the string "-1" rather than null, so callers get a non-null value
     * until a setter stores null.
     */
    private String status = "-1";
    private String statusV2 = "-1";

    /**
     * Zero until a finished download stores the time from its first read to completion.
     */
    private long duration = 0;

    /**
     * Nullable on purpose: unset is kept distinct from any real value and reported as -1 by
     * getDurationV2.
     */
    private Long durationV2 = null;
    /**
     * Starts at zero; setMemorySize stores any long, including negatives, unchanged.
     */
    private long memorySize = 0l;

    /**
     * Empty rather than null by default, so callers can use it before any error is recorded;
     * setErrorMsg(null) makes it null.
     */
    private String errorMsg = "";
    /**
     * Width and height both start at zero, which a reader cannot tell apart from an explicit
     * setWidth(0) or setHeight(0).
     */
    private int width = 0;
    private int height = 0;
    /**
     * Empty string by default; setSource stores whatever it is given, null included.
     */
    private String source = "";
    /**
     * Unlike the other strings it has no default, so getTag returns null until setTag is called.
     */
    private String tag;

    public String getSource() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11378, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return source;
    }

    public LoadOptions setSource(String source) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11379, this, new Object[]{source}, LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                // Whatever the hook returns is handed back in place of this, so a chained call
                // continues on that object.
                return (LoadOptions) invoke.payload;
            }
        }
        this.source = source;
        return this;
    }

    public long getDuration() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Long.TYPE tells the hook that the method returns a primitive long.
            PatchSettings invoke = methodTrampoline.invoke(1, 11380, this, new Object[0], Long.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                // The payload is cast to Long and unboxed to the long return, so the hook must
                // supply a non-null Long here; a null payload would throw NullPointerException.
                return (Long) invoke.payload;
            }
        }
        return duration;
    }

    public LoadOptions setDuration(long duration) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The primitive is boxed with new Long so it fits the Object[] argument array; for a
            // duration of 1200 the hook receives a Long holding 1200.
            PatchSettings invoke = methodTrampoline.invoke(1, 11381, this, new Object[]{new Long(duration)}, LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        // Overwrites without checking the value, so a negative duration is stored as given.
        this.duration = duration;
        return this;
    }

    public long getDurationV2() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11382, this, new Object[0], Long.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                // Returned as it is, so the hook's value bypasses the -1 mapping below.
                return (Long) invoke.payload;
            }
        }
        // Maps an unset durationV2 to -1; for example setDurationV2(null) then getDurationV2()
        // yields -1, while setDurationV2(5000L) yields 5000.
        return null == durationV2 ? -1l : durationV2;
    }

    /**
     * Accepts null to clear durationV2 back to the unset state.
     */
    public LoadOptions setDurationV2(Long durationV2) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // The Long object itself is passed, so the hook sees null when the caller clears the
            // value.
            PatchSettings invoke = methodTrampoline.invoke(1, 11383, this, new Object[]{durationV2}, LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.durationV2 = durationV2;
        return this;
    }

    public long getMemorySize() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11384, this, new Object[0], Long.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                // Unboxed like getDuration's payload, so it must be a non-null Long.
                return (Long) invoke.payload;
            }
        }
        return memorySize;
    }

    public LoadOptions setMemorySize(long memorySize) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11385, this, new Object[]{new Long(memorySize)},
                    LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.memorySize = memorySize;
        return this;
    }

    public String getStatus() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11386, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                // With a hook active, the "-1" default is not guaranteed; the payload string,
                // possibly null, is returned as it is.
                return (String) invoke.payload;
            }
        }
        return status;
    }

    public LoadOptions setStatus(String status) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11387, this, new Object[]{status}, LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.status = status;
        return this;
    }

    public String getStatusV2() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11388, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return statusV2;
    }

    public LoadOptions setStatusV2(String statusV2) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11389, this, new Object[]{statusV2}, LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        // Kept separately from status; setStatusV2 leaves status untouched.
        this.statusV2 = statusV2;
        return this;
    }

    public String getErrorMsg() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11390, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return errorMsg;
    }

    public LoadOptions setErrorMsg(String errorMsg) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11391, this, new Object[]{errorMsg},
                    LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.errorMsg = errorMsg;
        return this;
    }

    public int getWidth() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11392, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                // The payload is cast to Integer and unboxed, so a null payload throws
                // NullPointerException instead of returning 0.
                return (Integer) invoke.payload;
            }
        }
        return width;
    }

    public LoadOptions setWidth(int width) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Boxed with new Integer to fit the argument array, so the hook receives the width as
            // an Integer.
            PatchSettings invoke = methodTrampoline.invoke(1, 11393, this, new Object[]{new Integer(width)},
                    LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.width = width;
        // Returns the same instance, so setWidth(100).setHeight(50) fills both fields of one
        // object.
        return this;
    }

    public int getHeight() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11394, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Integer) invoke.payload;
            }
        }
        return height;
    }

    public LoadOptions setHeight(int height) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11395, this, new Object[]{new Integer(height)},
                    LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        // Stored without clamping, so negative heights are kept.
        this.height = height;
        return this;
    }

    public int getLoadType() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11396, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                // Same unboxing rule as getWidth: the payload must be a non-null Integer.
                return (Integer) invoke.payload;
            }
        }
        return loadType;
    }

    public LoadOptions setLoadType(int loadType) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11397, this, new Object[]{new Integer(loadType)},
                    LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        // Any int is accepted; there is no check against a set of known load types.
        this.loadType = loadType;
        return this;
    }

    /**
     * Returns void rather than this, so unlike the other setters it cannot sit in a call chain.
     */
    public void setTag(String tag) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            // Passes Void.TYPE as the expected result type, matching the void return, so no
            // payload is used when the hook short-circuits.
            PatchSettings invoke = methodTrampoline.invoke(1, 11398, this, new Object[]{tag}, Void.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return;
            }
        }
        this.tag = tag;
    }

    public String getTag() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11399, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return tag;
    }
}
