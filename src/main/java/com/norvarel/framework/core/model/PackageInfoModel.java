/*
 * Holds a serializable description of an installed package: install and update times, name, label,
 * process name and version. The fields are filled through setters, and only packageName has a
 * getter here. Identity rests on packageName alone. Two models for the same package but different
 * versions are equal and share a hash code, so a set keeps only one of them. Every method first
 * defers to sMethodTrampoline, in the same way as the other model classes.
 */
package com.norvarel.framework.core.model;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;

public class PackageInfoModel implements Serializable {

    /**
     * Static, so it is not part of the serialized state of an instance.
     */
    public static MethodTrampoline sMethodTrampoline;

    private long firstInstallTime;
    private long lastUpdateTime;
    private String packageName;
    private String label;
    private String processName;
    private String versionName;
    private int versionCode;

    public void setFirstInstallTime(long firstInstallTime) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The primitive argument is boxed because the trampoline takes its arguments as an
            // Object array.
            PatchSettings settings = trampoline.invoke(1, 690, this, new Object[]{new Long(firstInstallTime)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.firstInstallTime = firstInstallTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 691, this, new Object[]{new Long(lastUpdateTime)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPackageName() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 692, this, new Object[0], String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return packageName;
    }

    public void setPackageName(String packageName) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 693, this, new Object[]{packageName}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.packageName = packageName;
    }

    public void setLabel(String label) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 694, this, new Object[]{label}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.label = label;
    }

    public void setProcessName(String processName) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 695, this, new Object[]{processName}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.processName = processName;
    }

    public void setVersionName(String versionName) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 696, this, new Object[]{versionName}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 697, this, new Object[]{new Integer(versionCode)}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        this.versionCode = versionCode;
    }

    @Override
    public boolean equals(Object o) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 698, this, new Object[]{o}, boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (boolean) settings.payload;
            }
        }


        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // PackageInfoModel.
        if (o == null || getClass() != o.getClass()) return false;
        PackageInfoModel pm = (PackageInfoModel) o;
        // Example: "a.b" against "a.b" is true even when the versionCode values differ, and "a.b"
        // against a null name is false.
        if (packageName != null)
            return packageName.equals(pm.packageName);
        // Reached only when this packageName is null, so two models with null names are equal and
        // a null name never equals a non-null one.
        if (pm.packageName == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings settings = trampoline.invoke(1, 699, this, new Object[0], int.class);
            if (settings.skipCheck && !settings.async) {
                return (int) settings.payload;
            }
        }

        // A null name hashes to 0, which stays consistent with equals treating two null names as
        // equal.
        return packageName != null ? packageName.hashCode() : 0;
    }
}
