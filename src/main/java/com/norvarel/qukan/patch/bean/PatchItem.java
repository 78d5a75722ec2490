/*
 * Describes one downloadable patch entry: its ids, name, version, download URL, expected length
 * and MD5, and a force flag. It is read from and written to JSON with the Key_ constants. Equality
 * is judged only on pkgId, sid, name and version.
 */
package com.norvarel.qukan.patch.bean;

import com.norvarel.qukan.patch.utils.PatchUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PatchItem {

    /**
     * The -1 and null defaults mark fields that are not filled, as after the package-private
     * no-arg constructor.
     */
    public long pkgId = -1L;
    public long sid = -1L;
    public String name = null;
    public String version = null;
    public String url = null;
    public long length = -1L;
    public String md5 = null;
    public boolean force = false;

    PatchItem() {
    }

    /**
     * Every key except force is required and throws JSONException when absent. force defaults to
     * false.
     */
    public PatchItem(JSONObject json) throws JSONException {
        pkgId = json.getLong(Key_pkgId);
        sid = json.getLong(Key_sid);
        url = json.getString(Key_url);
        length = json.getLong(Key_length);
        md5 = json.getString(Key_md5);
        name = json.getString(Key_name);
        version = json.getString(Key_version);
        force = json.optBoolean(Key_Force, false);
    }

    void writeJson(JSONObject json) throws JSONException {
        json.put(Key_pkgId, pkgId);
        json.put(Key_sid, sid);
        json.put(Key_Force, force);
        json.put(Key_url, url);
        json.put(Key_length, length);
        json.put(Key_md5, md5);
        json.put(Key_name, name);
        json.put(Key_version, version);
    }

    @Override
    public int hashCode() {
        // Adds the inherited object hash to the string hashes of pkgId, name and version, so a
        // null field contributes the hash of "null".
        return super.hashCode() + (pkgId + "").hashCode() + (name + "").hashCode() + (version + "").hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (PatchItem.class.isInstance(obj)) {
            PatchItem p = (PatchItem) obj;
            if (!PatchUtils.isSameObject(p.pkgId, pkgId)) {
                return false;
            }
            if (!PatchUtils.isSameObject(p.sid, sid)) {
                return false;
            }
            if (!PatchUtils.isSameObject(p.name, name)) {
                return false;
            }
            if (!PatchUtils.isSameObject(p.version, version)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        // For example, pkgId 7, sid 3, name "core" and version "1.2" give "7:3:core:1.2".
        return pkgId + ":" + sid + ":" + name + ":" + version;
    }

    public static final String Key_Force = "force";
    public static final String Key_pkgId = "pkgId";
    public static final String Key_sid = "sid";
    public static final String Key_url = "url";
    public static final String Key_length = "length";
    public static final String Key_md5 = "md5";
    public static final String Key_name = "name";
    public static final String Key_version = "version";
}
