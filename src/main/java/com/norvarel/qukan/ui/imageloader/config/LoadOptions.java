package com.norvarel.qukan.ui.imageloader.config;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 附加参数
 */
public class LoadOptions {
    /**
     * Extra parameters attached to a load; every setter returns this for chaining, except setTag,
     * which returns void and cannot be chained.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Default priority is 11 unless a caller overrides it with setPriority.
     */
    private int priority = 11;
    /**
     * The ids default to the string "-1" rather than null, so callers get a non-null value until a
     * setter stores null.
     */
    private String parentId = "-1";
    private String childId = "-1";

    /**
     * Zero means no delay is requested.
     */
    private long delayMillis = 0;

    /**
     * Nullable on purpose: unset is kept distinct from any real value and reported as -1 by
     * getExpireTime.
     */
    private Long expireTime = null;
    private long startTime = 0l;

    /**
     * Empty string and zero sizes are the unset defaults, so getters never return null for these
     * until a setter stores null.
     */
    private String imageUrl = "";
    private int width = 0;
    private int height = 0;
    private String source = "";
    /**
     * The only field with no default, so getTag returns null until setTag is called.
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
                return (LoadOptions) invoke.payload;
            }
        }
        this.source = source;
        return this;
    }

    public long getDelayMillis() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11380, this, new Object[0], Long.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                // The patch payload is unboxed here, so a patch must return a non-null Long or
                // this throws.
                return (Long) invoke.payload;
            }
        }
        return delayMillis;
    }

    public LoadOptions setDelayMillis(long delayMillis) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11381, this, new Object[]{new Long(delayMillis)}, LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.delayMillis = delayMillis;
        return this;
    }

    public long getExpireTime() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11382, this, new Object[0], Long.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Long) invoke.payload;
            }
        }
        // Maps an unset expire time to -1; for example setExpireTime(null) then getExpireTime()
        // yields -1, while setExpireTime(5000L) yields 5000.
        return null == expireTime ? -1l : expireTime;
    }

    /**
     * Accepts null to clear the expire time back to the unset state.
     */
    public LoadOptions setExpireTime(Long expireTime) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11383, this, new Object[]{expireTime}, LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.expireTime = expireTime;
        return this;
    }

    public long getStartTime() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11384, this, new Object[0], Long.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Long) invoke.payload;
            }
        }
        return startTime;
    }

    public LoadOptions setStartTime(long startTime) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11385, this, new Object[]{new Long(startTime)},
                    LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.startTime = startTime;
        return this;
    }

    public String getParentId() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11386, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return parentId;
    }

    public LoadOptions setParentId(String parentId) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11387, this, new Object[]{parentId}, LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.parentId = parentId;
        return this;
    }

    public String getChildId() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11388, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return childId;
    }

    public LoadOptions setChildId(String childId) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11389, this, new Object[]{childId}, LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.childId = childId;
        return this;
    }

    public String getImageUrl() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11390, this, new Object[0], String.class);
            if (invoke.skipCheck && !invoke.async) {
                return (String) invoke.payload;
            }
        }
        return imageUrl;
    }

    public LoadOptions setImageUrl(String imageUrl) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11391, this, new Object[]{imageUrl},
                    LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.imageUrl = imageUrl;
        return this;
    }

    public int getWidth() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11392, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                // Unboxing the payload means a patch returning null here causes a
                // NullPointerException.
                return (Integer) invoke.payload;
            }
        }
        return width;
    }

    public LoadOptions setWidth(int width) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11393, this, new Object[]{new Integer(width)},
                    LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.width = width;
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
        this.height = height;
        return this;
    }

    public int getPriority() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11396, this, new Object[0], Integer.TYPE);
            if (invoke.skipCheck && !invoke.async) {
                return (Integer) invoke.payload;
            }
        }
        return priority;
    }

    public LoadOptions setPriority(int priority) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings invoke = methodTrampoline.invoke(1, 11397, this, new Object[]{new Integer(priority)},
                    LoadOptions.class);
            if (invoke.skipCheck && !invoke.async) {
                return (LoadOptions) invoke.payload;
            }
        }
        this.priority = priority;
        return this;
    }

    public void setTag(String tag) {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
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
