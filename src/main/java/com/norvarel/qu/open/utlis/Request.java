/*
 * Performs a blocking HTTP GET with fixed connect and read timeouts, copies any supplied headers
 * onto the request, and reads the whole response body as UTF-8 text through getBody. Any failure
 * is logged and yields an empty string instead of an exception. The stream and connection are
 * released in a finally block. Both methods first offer their call to sMethodTrampoline, whose
 * payload is returned in place of the normal result when its settings ask to skip synchronously.
 */
package com.norvarel.qu.open.utlis;

import android.util.Log;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class Request {
    /**
     * When non-null, get and getBody pass their arguments here first; a result with skipCheck set
     * and async clear ends the method with that payload.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Both timeouts are in milliseconds, so a stalled connect or a 5-second gap in incoming data
     * aborts the request.
     */
    private static final int READ_TIMEOUT = 5000;
    private static final int CONNECT_TIMEOUT = 5000;
    private static final String TAG = Request.class.getSimpleName();

    /**
     * @param url     url
     * @param headers header
     * @return body
     */
    public static String get(String url, Map<String, String> headers) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(9, 10064, null, new Object[]{url, headers}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Stays empty when anything below throws, so callers cannot tell a failed request from an
        // empty body.
        String body = "";
        InputStream is = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) (new URL(url)).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // A null map means no extra headers; each key's value is set on the request.
            if (headers != null) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
            }
            is = connection.getInputStream();
            body = getBody(is);
        } catch (Exception e) {
            // Catches every exception, including a malformed URL and the failed cast a non-HTTP
            // scheme causes above.
            Log.i(TAG, String.format("%s, %s", "请求失败 -> ", e.getMessage()));
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed before the connection is disconnected.
                if (is != null) {
                    is.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    /**
     * Reads the stream to its end without closing it; get closes it afterwards.
     */
    private static String getBody(InputStream is) throws Exception {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(10, 10065, null, new Object[]{is}, String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        StringBuilder data = new StringBuilder();
        Reader reader = new InputStreamReader(is, "UTF-8");
        int leg;
        char[] chars = new char[1024];
        // read returns -1 only at end of stream, so a zero-length read keeps the loop going and
        // each chunk of up to 1024 chars is appended.
        while ((leg = reader.read(chars, 0, chars.length)) >= 0) {
            data.append(chars, 0, leg);
        }
        return data.toString();
    }
}
