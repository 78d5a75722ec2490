/*
 * Holds a server response with temporary upload credentials; the SerializedName annotations map
 * snake_case JSON keys onto the nested RealContent fields. The outer object carries a numeric
 * code, a message and a data block. isValidResponse accepts it only when code is 0, data is
 * present, every credential field is set and isExpired reports false. The getters read through
 * data and return null when the block is absent. Each public method is first passed to the static
 * trampoline, which can supply the return value itself.
 */
package com.norvarel.qu.open.upload.model;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;

public class UploadImageTokenModel implements Serializable {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * A fixed id keeps serialized instances readable across compatible changes to the class.
     */
    private static final long serialVersionUID = -5438939073657870626L;
    /**
     * Zero marks success; isValidResponse rejects any other value.
     */
    private int code;
    private String msg;
    /**
     * Null when the JSON has no data block, which every accessor below checks for.
     */
    private RealContent data;
    /**
     * Credential block whose private fields are read directly by the enclosing class, as Java
     * allows for nested members.
     */
    private static class RealContent {
        public static MethodTrampoline sMethodTrampoline;
        @SerializedName(value = "access_key_id")
        private String accessKeyId;
        @SerializedName(value = "access_key_secret")
        private String accessKeySecret;
        @SerializedName(value = "security_token")
        private String securityToken;
        /**
         * Compared with System.currentTimeMillis in isExpired, so it is treated as an absolute
         * time in milliseconds; isValidResponse treats zero as missing.
         */
        @SerializedName(value = "expiration")
        private long expiration;
        @SerializedName(value = "bucket_name")
        private String bucketName;
        @SerializedName(value = "end_point")
        private String endPoint;
        @SerializedName(value = "file_name")
        private String fileName;
        @SerializedName(value = "file_domain")
        private String fileDomain;
    }

    public UploadImageTokenModel() {
    }

    public int getCode() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9924, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Integer)patchSettings.payload;
            }
        }
        return this.code;
    }

    public boolean isValidResponse() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9925, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean)patchSettings.payload;
            }
        }

        // The checks run in order: code, then data, then all eight data fields, where each string
        // must be non-null and expiration non-zero. The first failure returns false.
        if (this.code != 0) {
            return false;
        } else if (this.data == null) {
            return false;
        } else if (this.data.accessKeyId != null && this.data.accessKeySecret != null && this.data.expiration != 0L && this.data.securityToken != null && this.data.bucketName != null && this.data.endPoint != null && this.data.fileName != null && this.data.fileDomain != null) {
            // Even a complete response fails if it expires within the five-second margin that
            // isExpired applies.
            return !this.isExpired();
        } else {
            return false;
        }
    }

    /**
     * Example: with expiration 1,000,010,000 and a current time of 1,000,006,000, the difference
     * is 4,000, which is below 5,000, so the token counts as expired. An expiration of 0 gives a
     * large negative difference and is also expired.
     */
    public boolean isExpired() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9926, this, new Object[0], Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean)patchSettings.payload;
            }
        }

        // A missing data block counts as expired.
        if (this.data == null) {
            return true;
        } else {
            // treat tokens expiring within 5 seconds as already expired
            return this.data.expiration - System.currentTimeMillis() < 5000L;
        }
    }

    /**
     * Returns null both when data is missing and when the field itself was absent from the JSON;
     * the getters below follow the same pattern.
     */
    public String getAccessKeyId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9927, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String)patchSettings.payload;
            }
        }

        if (this.data == null) {
            return null;
        } else {
            return this.data.accessKeyId;
        }
    }

    public String getAccessKeySecret() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9928, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String)patchSettings.payload;
            }
        }

        if (this.data == null) {
            return null;
        } else {
            return this.data.accessKeySecret;
        }
    }

    public String getSecurityToken() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9929, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String)patchSettings.payload;
            }
        }

        if (this.data == null) {
            return null;
        } else {
            return this.data.securityToken;
        }
    }

    public String getBucketName() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9930, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String)patchSettings.payload;
            }
        }

        if (this.data == null) {
            return null;
        } else {
            return this.data.bucketName;
        }
    }

    public String getEndPoint() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9931, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String)patchSettings.payload;
            }
        }

        if (this.data == null) {
            return null;
        } else {
            return this.data.endPoint;
        }
    }

    public String getFileName() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9932, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String)patchSettings.payload;
            }
        }

        if (this.data == null) {
            return null;
        } else {
            return this.data.fileName;
        }
    }

    /**
     * A null result does not say which of the two cases occurred; isValidResponse returning true
     * shows that data and all its fields are present.
     */
    public String getFileDomain() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 9933, this, new Object[0], String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String)patchSettings.payload;
            }
        }

        if (this.data == null) {
            return null;
        } else {
            return this.data.fileDomain;
        }
    }
}
