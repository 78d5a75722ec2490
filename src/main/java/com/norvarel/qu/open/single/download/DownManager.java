/*
 * Downloads a URL to a file in app storage and reports success, failure and progress to listeners
 * on the UI thread. with() hands out one Request per URL from a static map, so settings and
 * listeners added by different callers for the same URL build up on one object until its run ends.
 * request() does the cache check and HTTP fetch on a background executor. It saves the body in a
 * second background step, then reports the outcome on the UI thread and drops the Request from the
 * map. The file name is the MD5 of the full URL plus an extension, so one URL always maps to one
 * file; cache and update rely on this to skip or refresh downloads.
 */
package com.norvarel.qu.open.single.download;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.Callable;
import bolts.Continuation;
import bolts.Task;
import com.norvarel.qu.open.single.utils.HttpUtil;
import com.norvarel.qu.open.single.utils.Md5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DownManager {

    /**
     * Entries stay until callDone removes them after a run or a rejected extension filter, so a
     * later with() for that URL starts from a fresh Request with default settings.
     */
    private static final Map<String, Request> sRequests = new HashMap<>();

    /**
     * Uses "qruntime/" under the external files dir, or under the internal files dir when
     * getExternalFilesDir returns null; the trailing separator matters because getFile appends dir
     * straight after root.
     */
    private static String getRootDir(Context context) {
        File dir = context.getExternalFilesDir("");
        if (dir == null) {
            dir = context.getFilesDir();
        }

        return dir.getAbsolutePath() + File.separator + "qruntime" + File.separator;
    }

    /**
     * Returning the existing Request means builder calls here change settings that earlier callers
     * of the same URL share.
     */
    public static Request with(Context context, String url) {
        if (sRequests.containsKey(url)) {
            return sRequests.get(url);
        }

        Request request = new Request(getRootDir(context), url);
        sRequests.put(url, request);
        return request;
    }

    public static class Request {

        private String url                      = ""; //url资源地址
        /**
         * Set true only when a network download starts in this run, then handed to success
         * listeners so they can tell a fresh file from a reused one.
         */
        private boolean isUpdate                = false; //是否是新下载的数据
        /**
         * Keeps a second request() from starting another run for the same Request.
         */
        private boolean isRunning               = false; //该请求是否执行
        private String root                     = ""; //文件下载跟目录
        private String dir                      = "download"; //文件子目录
        private String method                   = "GET"; // HTTP请求方法
        private Map<String, String> headers     = null; //HTTP请求头数据
        /**
         * Passed unchanged as the last argument of HttpUtil.request for the main download.
         */
        private long max                        = 0; //最大下载文件
        private boolean cache                   = false; //是否使用缓存
        private boolean update                  = false; //是否同步远程更新
        private String fileExt                  = null; //强制设置文件后缀
        private String filterExt                = null; //只下载的文件后缀
        private final ArrayList<OnSuccessListener> mSuccessListener     = new ArrayList<>();
        private final ArrayList<OnFailureListener> mFailureListener     = new ArrayList<>();
        private final ArrayList<OnProgressListener> mProgressListener   = new ArrayList<>();

        private Request(String root, String url) {
            this.root = root;
            this.url = url;
        }

        public Request method(String method) {
            this.method = method;
            return this;
        }

        public Request headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Request dir(String dir) {
            this.dir = dir;
            return this;
        }

        public Request useUpdate(boolean update) {
            this.update = update;
            return this;
        }

        public Request useCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Request fileExt(String fileExt) {
            this.fileExt = fileExt;
            return this;
        }

        public Request filterMax(long max) {
            this.max = max;
            return this;
        }

        public Request filterExt(String ext) {
            this.filterExt = ext;
            return this;
        }

        /**
         * Null is ignored and duplicates (by equals) are skipped; listeners are never removed from
         * a Request.
         */
        public Request onSuccess(OnSuccessListener listener) {
            if (listener != null && !mSuccessListener.contains(listener))
                mSuccessListener.add(listener);
            return this;
        }

        public Request onFailure(OnFailureListener listener) {
            if (listener != null && !mFailureListener.contains(listener))
                mFailureListener.add(listener);
            return this;
        }

        public Request onProgress(OnProgressListener listener) {
            if (listener != null && !mProgressListener.contains(listener))
                mProgressListener.add(listener);
            return this;
        }

        public File getFile() {
            String pathName = root + dir + File.separator + Md5Util.toMd5(url) + getFileExt(url);
            return new File(pathName);
        }

        /**
         * A forced fileExt wins; otherwise the query after the first '?' is cut, and the text from
         * the last '.' on is lowercased, dot included; a dot at index 0 or no dot yields "".
         */
        private String getFileExt(String url) {
            if (fileExt != null)
                return fileExt;

            String path = url.split("\\?")[0];
            int pos = path.lastIndexOf('.');
            if (pos > 0) {
                return path.substring(pos, path.length()).toLowerCase();
            }

            return "";
        }

        public void request() {
            // The derived extension carries its dot and is lowercase, so filterExt must look like
            // ".zip" to match; on a mismatch, failure is reported and the Request leaves the map
            // without any download.
            if (!TextUtils.isEmpty(filterExt) && !getFileExt(url).equals(filterExt)) {
                callFailure("File format mismatch:" + filterExt);
                callDone();
                return;
            }

            // While a run is active this call does nothing, but listeners added meanwhile share
            // the lists, so they still get that run's outcome.
            if (!this.isRunning) {
                this.isRunning = true;
                this.isUpdate = false;

                Task.call(new Callable<HttpUtil.Response>() {
                    @Override
                    public HttpUtil.Response call() throws Exception {
                        File file = getFile();
                        // With cache on and the file present: update false reuses the file. Update
                        // true fetches the query-less URL plus ".md5" (limit 1024) and compares it
                        // to the local file's MD5. A match reuses the file; any exception in this
                        // check falls through to a full download.
                        if (cache && file.exists()) {
                            if (update == false) {
                                return null;
                            }

                            //获取远程MD5地址，对比本地文件md5
                            try {
                                HttpUtil.Response response = HttpUtil.request(url.split("\\?")[0] + ".md5", "GET", null, 1024);
                                String localMd5 = Md5Util.toMd5(file);
                                String remoteMd5 = response.string();
                                if (localMd5.equals(remoteMd5)) {
                                    return null;
                                }
                            } catch (Exception e) {

                            }
                        }

                        // Getting here means a real download, which the success step reports
                        // through isUpdate.
                        isUpdate = true;
                        return HttpUtil.request(url, method, headers, max);
                    }
                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<HttpUtil.Response, String>() {
                    @Override
                    public String then(Task<HttpUtil.Response> task) throws Exception {
                        // Turns the outcome into an error message, where null means no error; an
                        // exception from the first step becomes its localized message, or toString
                        // when that is null.
                        Exception exception = task.getError();
                        if (exception != null) {
                            return exception.getLocalizedMessage() != null ? exception.getLocalizedMessage() : exception.toString();
                        }

                        final HttpUtil.Response result = task.getResult();
                        if (result != null) {
                            // Writes the body to the target file and posts each progress step with
                            // result.getLength() as the total; result.getError() then carries any
                            // save error forward.
                            result.save(getFile(), new HttpUtil.OnSaveListener() {
                                @Override
                                public void onSaveProgress(long length) {
                                    callProgress(length, result.getLength());
                                }
                            });

                            return result.getError();
                        }

                        // A null result means the cached file is reused without downloading.
                        return null;
                    }
                }, Task.BACKGROUND_EXECUTOR).continueWith(new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        File file = getFile();
                        // Success needs an empty message and an existing file; a cache hit gives
                        // onSuccess(file, false). If the file is missing with no message, failure
                        // listeners get a null or empty message.
                        if (TextUtils.isEmpty(task.getResult()) && file.exists()) {
                            callSuccess(file, isUpdate);
                        } else {
                            callFailure(task.getResult());
                        }

                        // Runs after success or failure is posted, so the next with() for this URL
                        // builds a new Request.
                        callDone();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }

        /**
         * Each update is posted separately to the UI thread, and listeners run there in the order
         * they were added.
         */
        private void callProgress(final long progressLength, final long length) {
            Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mProgressListener.size(); i++) {
                        mProgressListener.get(i).onProgress(progressLength, length);
                    }
                }
            });
        }

        /**
         * Posted to the UI thread so callers can touch views in onSuccess.
         */
        private void callSuccess(final File file, final boolean isUpdate) {
            Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mSuccessListener.size(); i++) {
                        mSuccessListener.get(i).onSuccess(file, isUpdate);
                    }
                }
            });
        }

        private void callFailure(final String msg) {
            Task.UI_THREAD_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mFailureListener.size(); i++) {
                        mFailureListener.get(i).onFailure(msg);
                    }
                }
            });
        }

        /**
         * Clears the running flag and forgets the Request, which makes the URL available for a
         * fresh with().
         */
        private void callDone() {
            isRunning = false;
            sRequests.remove(url);
        }
    }

    public interface OnSuccessListener {
        void onSuccess(File file, boolean isUpdate);
    }

    public interface OnFailureListener {
        void onFailure(String msg);
    }

    public interface OnProgressListener {
        void onProgress(long progress, long total);
    }
}
