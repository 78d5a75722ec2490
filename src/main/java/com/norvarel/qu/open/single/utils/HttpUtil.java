/*
 * Performs one HTTP or HTTPS request with HttpURLConnection and wraps the outcome in a Response.
 * request fills the Response through its private setters; the caller should check getError and
 * getStatusCode before using the body, because on a size-limit or non-200 result no stream is set.
 * The open body stream is then consumed once, either as a String by string or into a file by save,
 * which writes to a temp file and renames it afterwards. Every method, including the Response
 * accessors, first offers the call to a static MethodTrampoline (HttpUtil's or Response's own) and
 * returns its payload when skipCheck is set without async. The file helpers log failures instead
 * of throwing.
 */
package com.norvarel.qu.open.single.utils;

import android.util.Log;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpUtil {

    private static String TAG = "HttpUtil";
    /**
     * Hook consulted by request and by the private file and stream helpers; Response has its own
     * separate hook.
     */
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Result holder that only request creates, through the private constructor and setters. A
     * field keeps its default (length 0, status 0, null stream and error) when request never
     * reached the step that sets it.
     */
    public static class Response {
        public static MethodTrampoline sMethodTrampoline;
        /**
         * Raw Content-Length from the connection, which is -1 when the server sent none; save
         * compares the byte count it writes against this value.
         */
        private long length = 0;
        private int statusCode = 0;
        /**
         * Open body stream of a 200 response. Whichever of string or save runs first consumes it,
         * so the body can be read only once.
         */
        private InputStream inputStream = null;
        /**
         * Null on success; set for the size-limit and non-200 outcomes.
         */
        private String error = null;

        private Response() {
        }

        private void setLength(long length) {
            MethodTrampoline methodTrampoline = Response.sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patch = methodTrampoline.invoke(2, 9879, this,
                        new Object[]{Long.valueOf(length)}, Void.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            this.length = length;
        }

        private void setStatusCode(int statusCode) {
            MethodTrampoline methodTrampoline = Response.sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patch = methodTrampoline.invoke(2, 9880, this,
                        new Object[]{Integer.valueOf(statusCode)}, Void.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            this.statusCode = statusCode;
        }

        private void setInputStream(InputStream inputStream) {
            MethodTrampoline methodTrampoline = Response.sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patch = methodTrampoline.invoke(2, 9881, this,
                        new Object[]{inputStream}, Void.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            this.inputStream = inputStream;
        }

        /**
         * Unlike the other setters, this one is public, so callers can also record their own error
         * text on a Response.
         */
        public void setError(String error) {
            MethodTrampoline methodTrampoline = Response.sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patch = methodTrampoline.invoke(1, 9882, this,
                        new Object[]{error}, Void.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            this.error = error;
        }

        public long getLength() {
            MethodTrampoline methodTrampoline = Response.sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patch = methodTrampoline.invoke(1, 9883, this,
                        new Object[0], Long.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return ((Long) patch.payload).longValue();
                }
            }
            return this.length;
        }

        public int getStatusCode() {
            MethodTrampoline methodTrampoline = Response.sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patch = methodTrampoline.invoke(1, 9884, this,
                        new Object[0], Integer.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return ((Integer) patch.payload).intValue();
                }
            }
            return this.statusCode;
        }

        public String getError() {
            MethodTrampoline methodTrampoline = Response.sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patch = methodTrampoline.invoke(1, 9885, this,
                        new Object[0], String.class);
                if (patch.skipCheck && !patch.async) {
                    return (String) patch.payload;
                }
            }
            return this.error;
        }

        /**
         * Reads the rest of the body into one String through streamToStr; this path does not close
         * the stream.
         */
        public String string() throws IOException {
            MethodTrampoline methodTrampoline = Response.sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patch = methodTrampoline.invoke(1, 9886, this,
                        new Object[0], String.class);
                if (patch.skipCheck && !patch.async) {
                    return (String) patch.payload;
                }
            }
            return streamToStr(this.inputStream);
        }

        /**
         * Writes the body to a ".temp" sibling file, then renames it onto saveFile only if the
         * byte count matches the reported length, or the reported length is unknown.
         */
        public void save(File saveFile, OnSaveListener saveCallback) throws IOException {
            MethodTrampoline methodTrampoline = Response.sMethodTrampoline;
            if (methodTrampoline != null) {
                PatchSettings patch = methodTrampoline.invoke(1, 9887, this,
                        new Object[]{saveFile, saveCallback}, Void.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            if (this.inputStream == null) {
                return;
            }
            // Deletes any earlier saveFile up front and creates missing parent folders, so a short
            // or failed download never leaves an old file that could pass for the new one.
            newFile(saveFile, false);
            File tempFile = new File(saveFile.getAbsolutePath() + ".temp");
            // The temp file is recreated empty, which discards any partial .temp file left by an
            // earlier run.
            newFile(tempFile, true);
            OutputStream outputStream = new FileOutputStream(tempFile);
            byte[] bytes = new byte[4096];
            int i;
            long totalSize = 0;
            while ((i = inputStream.read(bytes)) != -1) {
                totalSize += i;
                outputStream.write(bytes, 0, i);
                if (saveCallback != null) {
                    // Progress reports the running total, not the chunk size. A 10000-byte body
                    // read in full 4096-byte chunks reports 4096, 8192, then 10000; read may also
                    // return smaller chunks.
                    saveCallback.onSaveProgress(totalSize);
                }
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            // A short read never matches, so the data stays in the .temp file and saveFile stays
            // absent. A length of -1 (unknown) cannot be checked, so the file is moved as is.
            if (this.length < 0 || totalSize == this.length) {
                renameFile(tempFile, saveFile);
            }
        }
    }

    /**
     * 请求
     */
    public static Response request(String urlStr, String method, Map<String, String> params, long maxLength) throws IOException, NoSuchAlgorithmException, KeyManagementException {
        MethodTrampoline methodTrampoline = HttpUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 9871, null,
                    new Object[]{urlStr, method, params, Long.valueOf(maxLength)}, Response.class);
            if (patch.skipCheck && !patch.async) {
                return (Response) patch.payload;
            }
        }
        Response response = new Response();
        HttpURLConnection httpURLConnection;
        // The scheme check ignores case, so a URL starting with "HTTPS" also gets the TLS socket
        // factory.
        if (urlStr.toLowerCase().startsWith("https")) {
            HttpsURLConnection https;
            URL url = new URL(urlStr);
            https = (HttpsURLConnection) url.openConnection();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // default trust managers; hostname verification stays the platform default
            sslContext.init(null, null, new SecureRandom());
            https.setSSLSocketFactory(sslContext.getSocketFactory());
            httpURLConnection = https;
        } else {
            URL url = new URL(urlStr);
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }
        // Asks for an uncompressed body, so the Content-Length used by the size check and by save
        // counts the same bytes that are later read.
        httpURLConnection.setRequestProperty("Accept-Encoding", "identity");
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The map entries become request headers, not query or form parameters. A key
                // equal to Accept-Encoding replaces the value set above.
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        // Both limits are in milliseconds: 5 s to connect, and 5 s without data while reading.
        httpURLConnection.setConnectTimeout(5000);
        httpURLConnection.setReadTimeout(5000);
        httpURLConnection.setRequestMethod(method);
        httpURLConnection.setDoInput(true);
        httpURLConnection.connect();
        // getContentLength returns -1 when the header is absent or its value does not fit an int.
        int contentLength = httpURLConnection.getContentLength();
        response.setLength(contentLength);
        // The limit applies only when maxLength is positive. With maxLength 1000, a length of 5000
        // or 0 is rejected, while 800 or -1 (unknown) goes on. The rejection happens before
        // getResponseCode, so statusCode stays 0 and no stream is set.
        if (maxLength > 0 && (contentLength > maxLength || contentLength == 0)) {
            httpURLConnection.disconnect();
            response.setError("File size limit exceeded:" + maxLength);
            return response;
        }
        int responseCode = httpURLConnection.getResponseCode();
        response.setStatusCode(responseCode);
        // Only a code of exactly 200 yields a body stream. Any other code, including 204 or 206,
        // is reported as an error, and the code is still kept in statusCode.
        if (responseCode == 200) {
            response.setInputStream(httpURLConnection.getInputStream());
        } else {
            response.setError("Bad response statusCode:" + responseCode);
            httpURLConnection.disconnect();
        }
        // On success the connection is left open so that the caller can read the stream.
        return response;
    }

    /**
     * 保存文件时重命名
     */
    private static void renameFile(File oldFile, File newFile) {
        MethodTrampoline methodTrampoline = HttpUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(10, 9872, null,
                    new Object[]{oldFile, newFile}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A failed rename is only logged, so the data stays in the .temp file and the caller sees
        // no exception.
        boolean result = oldFile.renameTo(newFile);
        if (!result) {
            Log.d(TAG, oldFile.getAbsolutePath() + " renameTo " + newFile.getAbsolutePath() + " fail");
        }
    }

    /**
     * 保存文件时建立文件(创建文件夹/删除文件)
     */
    private static void newFile(File file, boolean createFile) throws IOException {
        MethodTrampoline methodTrampoline = HttpUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(10, 9873, null,
                    new Object[]{file, Boolean.valueOf(createFile)}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // With createFile false, both branches try to leave the file absent; with createFile true,
        // they try to leave a new empty file. Only the first branch creates missing parent
        // folders. Each failed step is logged and the method carries on.
        if (!file.exists()) {
            boolean result = file.getParentFile().exists();
            if (!result) {
                result = file.getParentFile().mkdirs();
                if (!result) {
                    Log.d(TAG, "mkdirs " + file.getParentFile().getAbsolutePath() + " fail");
                }
            }
            if (!createFile) {
                return;
            }
            result = file.createNewFile();
            if (!result) {
                Log.d(TAG, "createNewFile " + file.getAbsolutePath() + " fail");
            }
        } else {
            boolean result = file.delete();
            if (!result) {
                Log.d(TAG, "delete " + file.getAbsolutePath() + " fail");
            }
            if (!createFile) {
                return;
            }
            result = file.createNewFile();
            if (!result) {
                Log.d(TAG, "createNewFile " + file.getAbsolutePath() + " fail");
            }
        }
    }

    /**
     * InputStream to String
     */
    private static String streamToStr(InputStream inputStream) throws IOException {
        MethodTrampoline methodTrampoline = HttpUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(10, 9874, null,
                    new Object[]{inputStream}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        while (true) {
            // read blocks until data arrives, the stream ends, or the read timeout set in request
            // expires.
            int i = inputStream.read(bytes);
            if (i == -1) {
                break;
            }
            // All chunks are collected first and decoded once with the platform charset, so a
            // multi-byte character split across a 4096-byte boundary decodes correctly.
            byteArrayOutputStream.write(bytes, 0, i);
        }
        return byteArrayOutputStream.toString();
    }

    /**
     * Callback for save. It runs on the thread that calls save, once after each chunk is written.
     */
    public interface OnSaveListener {
        void onSaveProgress(long curSize);
    }
}
