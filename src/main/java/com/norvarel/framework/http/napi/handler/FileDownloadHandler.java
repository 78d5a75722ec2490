/*
 * Saves an HTTP response body to a file, creating the destination directory when missing, and
 * reports progress after each chunk written. dispatchResponse does the copy on the calling thread,
 * reading up to 16 KiB at a time. Each progress report goes to onDownloadProgress, either inline
 * or posted to the main looper, depending on HttpUtils.isBackground. The returned File flows back
 * through the success path as the handler's result, and the other callbacks here do nothing beyond
 * the patch hook.
 */
package com.norvarel.framework.http.napi.handler;


import com.norvarel.qukan.patch.PatchSettings;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.HttpBody;
import com.norvarel.framework.http.napi.util.HttpUtils;
import com.norvarel.qukan.patch.MethodTrampoline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadHandler implements HttpRequestHandler<File> {

    // Hot-patch hook: when set, a patch may replace the body of a method.
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Read buffer size, 16 * 1024 = 16384 bytes. If every read fills the buffer, a 40000-byte body
     * gives reports at 16384, 32768 and 40000.
     */
    protected final int BUFF_SIZE = 16 * 1024;
    /**
     * Joined with destFileName as dir/name in dispatchResponse; both must be non-null, because
     * File rejects a null path or child name.
     */
    protected String destFileDir;
    protected String destFileName;

    public FileDownloadHandler(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1827, this, new Object[]{request, response}, File.class);
            if (patch.skipCheck && !patch.async) {
                return (File) patch.payload;
            }
        }

        // A null response and a missing body both fail with IOException, which handleResponse
        // reports as a failure.
        if (response == null) {
            throw new IOException("Cannot get http response!");
        }

        File dir = new File(destFileDir);
        // The mkdirs result is not checked; if the directory cannot be created, opening the output
        // stream throws instead.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final File destFile = new File(dir, destFileName);
        // Created once per download and reused for every posted progress report.
        final Handler handler = new Handler(Looper.getMainLooper());

        InputStream stream = null;
        HttpBody body = null;
        FileOutputStream outputStream = null;
        try {
            body = response.body();
            if (body == null) {
                throw new IOException("Cannot get http response!");
            }

            stream = body.openStream();
            // Overwrites any existing file of the same name from the start.
            outputStream = new FileOutputStream(destFile);
            // May be -1 when the length is unknown; it is passed to onDownloadProgress unchanged.
            final long total = body.getContentLength();
            long current = 0;
            int readCount;
            byte[] buffer = new byte[BUFF_SIZE];
            // Loops until read returns -1 at end of stream, writing exactly the bytes read each
            // time.
            while ((readCount = stream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readCount);

                current += readCount;
                // Copied into a final local so each runnable reports the count at its own chunk,
                // not a later value.
                final long finalCurrent = current;
                Runnable runnable = new Runnable() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void run() {
                        MethodTrampoline trampoline = sMethodTrampoline;
                        if (trampoline != null) {
                            PatchSettings patch = trampoline.invoke(1, 1833, this, new Object[0], void.class);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }

                        onDownloadProgress(request, finalCurrent, total);
                    }
                };

                // Uses the same threading rule as the response callbacks. Posted reports may
                // arrive after this method has returned.
                if (HttpUtils.isBackground(FileDownloadHandler.this)) {
                    runnable.run();
                } else {
                    handler.post(runnable);
                }
            }
        } finally {
            // Closing happens whether the copy finished or threw; a failure mid-copy leaves the
            // bytes written so far in the file.
            HttpUtils.closeQuietly(stream);
            HttpUtils.closeQuietly(body);
            HttpUtils.closeQuietly(response);
            HttpUtils.closeQuietly(outputStream);
        }

        // Returned to handleResponse, which passes it on to onSuccess.
        return destFile;
    }

    @Override
    public void onSuccess(@Nullable HttpRequest request, int statusCode, File file) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1828, this,
                    new Object[]{request, new Integer(statusCode), file}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    /**
     * Receives the running byte count and the declared total once per chunk.
     */
    public void onDownloadProgress(@Nullable HttpRequest request, long current, long total) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1832, this,
                    new Object[]{request, new Long(current), new Long(total)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onFailed(@Nullable HttpRequest request, String message, Throwable throwable) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1829, this, new Object[]{request, message, throwable},
                    void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onCancel(@Nullable HttpRequest request) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1830, this, new Object[]{request}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }

    @Override
    public void onUploadProgress(@Nullable HttpRequest request, long current, long total) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 1831, this,
                    new Object[]{request, new Long(current), new Long(total)}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
    }
}
