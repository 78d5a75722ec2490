/*
 * Write-side counterpart of QuidReadState: names the three storage targets and gives each failure
 * kind its own bit, which callers such as DeviceId.toJson OR into
 * QuidErrorCollector.writeErrorFlags. Every constant overrides the write, encrypt and JSON
 * getters. getPermissionErrorState returns 0 by default and is overridden by INTERNAL_FILE and
 * EXTERNAL_STORAGE, so SYSTEM_SETTING has no permission bit. Each getter first offers the call to
 * a trampoline and returns its payload when skipCheck is set and async clear.
 */
package com.norvarel.platform.quid;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public enum QuidWriteState {
    SYSTEM_SETTING {
        // Own trampoline field for this constant's getters, shadowing the enum-level one.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public int getWriteErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8098, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            // 1, the lowest write bit. It has the same value as READ_SYSTEM_SETTING_EMPTY, which
            // is why the collector stores write bits separately.
            return WRITE_SYSTEM_SETTING_WRITE_ERROR;
        }

        @Override
        public int getEncryptErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8099, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return WRITE_SYSTEM_SETTING_ENCRYPT_ERROR;
        }

        @Override
        public int getJsonErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8100, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return WRITE_SYSTEM_SETTING_JSON_ERROR;
        }
    },

    INTERNAL_FILE {
        // Shadows the enum-level field for the getters below.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public int getWriteErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8101, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return WRITE_INTERNAL_FILE_WRITE_ERROR;
        }

        @Override
        public int getEncryptErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8102, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return WRITE_INTERNAL_FILE_ENCRYPT_ERROR;
        }

        @Override
        public int getJsonErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8103, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return WRITE_INTERNAL_FILE_JSON_ERROR;
        }

        // Internal file writes can report a permission failure, bit 128, unlike system setting
        // writes.
        @Override
        public int getPermissionErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8104, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return WRITE_INTERNAL_FILE_PERMISSION_ERROR;
        }
    },

    EXTERNAL_STORAGE {
        // Shadows the enum-level field for the getters below.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public int getWriteErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8105, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return WRITE_EXTERNAL_STORAGE_WRITE_ERROR;
        }

        @Override
        public int getEncryptErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8106, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return WRITE_EXTERNAL_STORAGE_ENCRYPT_ERROR;
        }

        @Override
        public int getJsonErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8107, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return WRITE_EXTERNAL_STORAGE_JSON_ERROR;
        }

        @Override
        public int getPermissionErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8108, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return WRITE_EXTERNAL_STORAGE_PERMISSION_ERROR;
        }
    };


    /**
     * System setting bits are 0 to 2 and bit 3 is left unassigned, so internal file bits start at
     * 16 as on the read side. Internal file uses bits 4 to 7 and external storage bits 8 to 11.
     * Example: a JSON failure writing the internal file, then a permission failure on external
     * storage, gives 64 | 2048 = 2112.
     */
    public static final int WRITE_SYSTEM_SETTING_WRITE_ERROR = 1;
    public static final int WRITE_SYSTEM_SETTING_ENCRYPT_ERROR = 1 << 1;
    public static final int WRITE_SYSTEM_SETTING_JSON_ERROR = 1 << 2;


    public static final int WRITE_INTERNAL_FILE_WRITE_ERROR = 1 << 4;
    public static final int WRITE_INTERNAL_FILE_ENCRYPT_ERROR = 1 << 5;
    public static final int WRITE_INTERNAL_FILE_JSON_ERROR = 1 << 6;
    public static final int WRITE_INTERNAL_FILE_PERMISSION_ERROR = 1 << 7;

    /**
     * Unlike the read side, external storage stays within four bits here, its permission bit being
     * 1<<11.
     */
    public static final int WRITE_EXTERNAL_STORAGE_WRITE_ERROR = 1 << 8;
    public static final int WRITE_EXTERNAL_STORAGE_ENCRYPT_ERROR = 1 << 9;
    public static final int WRITE_EXTERNAL_STORAGE_JSON_ERROR = 1 << 10;
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION_ERROR = 1 << 11;

    /**
     * Read only by getPermissionErrorState below, which SYSTEM_SETTING inherits.
     */
    public static MethodTrampoline sMethodTrampoline;

    QuidWriteState() {

    }

    public int getPermissionErrorState() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8097, this, new Object[]{}, int.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
        }
        // SYSTEM_SETTING ends up here, so asking it for a permission bit adds nothing to
        // writeErrorFlags.
        return 0;
    }

    /**
     * 状态写入错误
     */
    public abstract int getWriteErrorState();

    /**
     * 状态编码错误
     */
    public abstract int getEncryptErrorState();

    /**
     * 状态json解析失败
     */
    public abstract int getJsonErrorState();
}
