package com.norvarel.qu.open.share.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemotePicUtil {
    /**
     * Loads a picture from an http(s) url or a local path; null when it cannot be had.
     */
    public static Bitmap downloadBitmap(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            return BitmapFactory.decodeFile(path);
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 20 s between reads.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Any status but 200 gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                // Disconnects on every path, including early returns and failures.
                connection.disconnect();
            }
        }
    }
}
