package com.norvarel.qukan.patch.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data bean for patch json info.
 */
public class PatchManifest {

    public int type;
    public String name;
    public String version;

    public String applyVersionName;

    public String dexName;
    public String nativeLib;
    public String dexMd5;

    public String entryClass;
    public String entryMethod;

    /**
     * Only name and version are required; type defaults to 0 and every optString field defaults to
     * "" when absent, never null.
     */
    public PatchManifest(JSONObject json) throws JSONException {
        // A type that is neither a number nor a numeric string also reads as 0.
        type = json.optInt(Key_Type, 0);
        // getString throws JSONException when name or version is missing, so no manifest is ever
        // built without them.
        name = json.getString(Key_Name);
        version = json.getString(Key_Version);
        dexName = json.optString(Key_Dex_Name);
        nativeLib = json.optString(Key_Native_Lib);
        dexMd5 = json.optString(Key_Dex_Md5);
        entryClass = json.optString(Key_Entry_Class);
        entryMethod = json.optString(Key_Entry_Method);
        applyVersionName = json.optString(Key_Apply_Version_Name);
    }

    /**
     * These are the JSON field names, so renaming one stops existing manifests from being read.
     */
    public static final String Key_Type = "type";
    public static final String Key_Name = "name";
    public static final String Key_Version = "version";
    public static final String Key_Dex_Name = "dex_name";
    public static final String Key_Native_Lib = "native_lib";
    public static final String Key_Dex_Md5 = "dex_md5";
    public static final String Key_Entry_Class = "entry_class";
    public static final String Key_Entry_Method = "entry_method";
    public static final String Key_Apply_Version_Name = "apply_version_name";
}
