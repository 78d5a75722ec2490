/*
 * Holds one device id and converts it to and from a one-key JSON object under "deviceid". parse
 * records JSON failures in a QuidErrorCollector using the bit the given QuidReadState supplies,
 * and toJson does the same for writes with QuidWriteState. Each method first offers the call to
 * sMethodTrampoline and returns its payload when skipCheck is set and async clear.
 */
package com.norvarel.platform.quid;

import android.text.TextUtils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EXAMPLE: {"deviceid":"abcdefg"}
 */
public class DeviceId {
    String deviceId;

    /**
     * Package-private, so outside the package instances come only from parse.
     */
    DeviceId() { }

    public static DeviceId parse(String data, QuidErrorCollector errorCollector, QuidReadState state) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 8047, null, new Object[]{data, errorCollector, state}, DeviceId.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (DeviceId) patchSettings.payload;
        }
        DeviceId id = null;
        // Null or empty input returns null without recording any error, unlike malformed JSON.
        if (TextUtils.isEmpty(data)) return null;
        try {
            JSONObject obj = new JSONObject(data);
            // getString throws JSONException when the key is absent, so a missing key is recorded
            // as a JSON error too.
            String deviceId = obj.getString("deviceid");
            // An empty id yields null with no error flag set.
            if (!TextUtils.isEmpty(deviceId)) {
                id = new DeviceId();
                id.deviceId = deviceId;
            }
        } catch (JSONException e) {
            // Both collector and state are needed to record the error; with either null the
            // failure is only logged and null is returned.
            if (errorCollector != null && state != null) {
                errorCollector.addReadErrors(state.getJsonErrorState());
            }
            QuidProvider.logThrowable(e);
        }
        return id;
    }

    public String toJson(QuidErrorCollector errorCollector, QuidWriteState state) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8048, this, new Object[]{errorCollector, state}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (String) patchSettings.payload;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("deviceid", deviceId);
            return obj.toString();
        } catch (JSONException e) {
            if (errorCollector != null && state != null) {
                errorCollector.addWriteErrors(state.getJsonErrorState());
            }
            QuidProvider.logThrowable(e);
            return null;
        }
    }

    public String getDeviceId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 8049, this, new Object[]{}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) return (String) patchSettings.payload;
        }
        return deviceId;
    }
    public static MethodTrampoline sMethodTrampoline;
}
