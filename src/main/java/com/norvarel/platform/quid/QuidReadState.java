/*
 * Names the three sources an id is read from and maps each failure kind to a distinct bit, which
 * callers such as DeviceId.parse OR into QuidErrorCollector.readErrorFlags. Each constant
 * overrides the four abstract getters to return its own bit. getPermissionErrorState returns 0 by
 * default, and only EXTERNAL_STORAGE overrides it. Each getter first offers the call to a
 * trampoline and returns its payload when skipCheck is set and async clear.
 */
package com.norvarel.platform.quid;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public enum QuidReadState {
    SYSTEM_SETTING {
        // Own trampoline field for this constant's getters. It shadows the enum-level field, which
        // only the shared getPermissionErrorState reads.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public int getEmptyState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8057, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_SYSTEM_SETTING_EMPTY;
        }

        @Override
        public int getContentErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8058, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            // For this source the content error is the SECURE_ERROR bit, 2.
            return READ_SYSTEM_SETTING_SECURE_ERROR;
        }

        @Override
        public int getDecryptErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8059, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_SYSTEM_SETTING_DECRYPT_ERROR;
        }

        @Override
        public int getJsonErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8060, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_SYSTEM_SETTING_JSON_ERROR;
        }
    },

    INTERNAL_FILE {
        // Shadows the enum-level field for the getters below.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public int getEmptyState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8061, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_INTERNAL_FILE_EMPTY;
        }

        @Override
        public int getContentErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8062, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            // Both file sources report content errors with their BYTE_ERROR bits, 32 here and 512
            // for external storage.
            return READ_INTERNAL_FILE_BYTE_ERROR;
        }

        @Override
        public int getDecryptErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8063, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_INTERNAL_FILE_DECRYPT_ERROR;
        }

        @Override
        public int getJsonErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8064, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_INTERNAL_FILE_JSON_ERROR;
        }
    },

    EXTERNAL_STORAGE {
        // Shadows the enum-level field for the getters below.
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public int getEmptyState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8065, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_EXTERNAL_STORAGE_EMPTY;
        }

        @Override
        public int getContentErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8066, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_EXTERNAL_STORAGE_BYTE_ERROR;
        }

        @Override
        public int getDecryptErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8067, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_EXTERNAL_STORAGE_DECRYPT_ERROR;
        }

        // The only read source that overrides the permission getter, returning 4096 instead of the
        // default 0.
        @Override
        public int getPermissionErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8069, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_EXTERNAL_STORAGE_PERMISSION_ERROR;
        }

        @Override
        public int getJsonErrorState() {
            if (sMethodTrampoline != null) {
                PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8068, this, new Object[]{}, int.class);
                if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
            }
            return READ_EXTERNAL_STORAGE_JSON_ERROR;
        }
    };


    /**
     * Each source owns a block of bits: system setting 0 to 3, internal file 4 to 7, external
     * storage 8 to 12. A combined mask therefore names both source and failure, e.g. 1<<7 | 1<<8 =
     * 384 means an internal file JSON error and empty external storage.
     */
    public static final int READ_SYSTEM_SETTING_EMPTY = 1;
    public static final int READ_SYSTEM_SETTING_SECURE_ERROR = 1 << 1;
    public static final int READ_SYSTEM_SETTING_DECRYPT_ERROR = 1 << 2;
    public static final int READ_SYSTEM_SETTING_JSON_ERROR = 1 << 3;

    public static final int READ_INTERNAL_FILE_EMPTY = 1 << 4;
    public static final int READ_INTERNAL_FILE_BYTE_ERROR = 1 << 5;
    public static final int READ_INTERNAL_FILE_DECRYPT_ERROR = 1 << 6;
    public static final int READ_INTERNAL_FILE_JSON_ERROR = 1 << 7;

    public static final int READ_EXTERNAL_STORAGE_EMPTY = 1 << 8;
    public static final int READ_EXTERNAL_STORAGE_BYTE_ERROR = 1 << 9;
    public static final int READ_EXTERNAL_STORAGE_DECRYPT_ERROR = 1 << 10;
    public static final int READ_EXTERNAL_STORAGE_JSON_ERROR = 1 << 11;
    /**
     * Bit 12 sits after the JSON bit, outside the four-bit pattern, so external storage spans five
     * bits.
     */
    public static final int READ_EXTERNAL_STORAGE_PERMISSION_ERROR = 1 << 12;

    public static MethodTrampoline sMethodTrampoline;

    QuidReadState() {

    }

    public int getPermissionErrorState() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8056, this, new Object[]{}, int.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (int) patchSettings.payload;
        }
        // 0 sets no bit when OR-ed into a collector, so asking a source that lacks a permission
        // bit records nothing.
        return 0;
    }

    /**
     * 状态为空
     */
    public abstract int getEmptyState();

    /**
     * 状态内容错误
     */
    public abstract int getContentErrorState();

    /**
     * 状态解码错误
     */
    public abstract int getDecryptErrorState();

    /**
     * 状态json解析失败
     */
    public abstract int getJsonErrorState();
}
