/*
 * Uploads a local image to an OSS bucket and reports the resulting URL or a numeric error code
 * through DataResultCallback. uploadFiles may first shrink the image to a temporary JPEG, then
 * uploadFile either puts it at once with the shared OSSClient or, when no usable client exists,
 * queues the path and requests an STS token with an encoded qdata payload; onResponse builds the
 * client from that token and drains the queue. The client, token, request flag, file counter and
 * queue are static and shared by all instances, while callback, appId, token, biz and context
 * belong to one instance. When sMethodTrampoline is set, each outer method first passes its call
 * there and, if the returned settings have skipCheck true and async false, returns their payload
 * instead of running its own body.
 */
package com.norvarel.qu.open.upload.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.ImageUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qu.open.upload.Const;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.bridge.base.apimodel.ResponseItem;
import com.norvarel.qu.open.upload.model.UploadImageTokenModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.common.MsgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Acts as its own HttpUtils.ResponseListener, so the instance that sends the token request is the
 * one whose onResponse builds the client and drains the shared queue.
 */
public class UploadFileManager implements HttpUtils.ResponseListener {

    private static final String TAG = "UploadFileManager";
    /**
     * Sent as biz_version in the qdata JSON built by generateRequest.
     */
    private static final String UPLOAD_IMAGE_SDK_VERSION = "0.0.0.1";


    /**
     * The only code meaning success; codes 1 to 9 below are failures that getErrorDescription maps
     * to text.
     */
    public static final int UPLOAD_SUCCESS = 0;
    /**
     * Last token stored by onResponse; its bucket, file name prefix, domain, endpoint and
     * credentials drive every put, and isAvailableOSSClient rejects it once isExpired reports
     * true.
     */
    private static UploadImageTokenModel uploadImageToken;
    /**
     * Codes 1, 2 and 4 share the message "context not exist"; of these, uploadFile and
     * initOSSClient raise only CONTEXT_NULL1.
     */
    private static final int CONTEXT_NULL = 1;
    private static final int CONTEXT_NULL1 = 2;
    private static final int CONTEXT_NULL2 = 4;
    private static final int FAIL_TO_GET_TOKEN = 5;
    private static final int FAIL_TO_UPLOAD_IMAGE = 6;
    private static final int FILE_NOT_EXIST = 3;
    private static final int RESPONSE_URL_IS_EMPTY = 7;
    private static final int FAIL_TO_GET_TOKEN1 = 8;
    private static final int FAIL_TO_GENERATE_QDATA = 9;
    /**
     * Shared client built by initOSSClient; stays null until a valid token has arrived with a
     * non-null context.
     */
    private static OSSClient oSSClient;
    /**
     * Set by the caller that sends the token request and cleared in onResponse or when qdata
     * cannot be built, so concurrent uploads keep at most one token request in flight.
     */
    private static AtomicBoolean askingForToken = new AtomicBoolean(false);
    /**
     * Appended to the token's file name so each put gets a distinct object key; incremented before
     * use, so the first key ends in 1.
     */
    private static AtomicInteger uploadImageIndex = new AtomicInteger(0);
    /**
     * Paths waiting for a client; created lazily, and added to, read and cleared only under the
     * UploadFileManager.class lock.
     */
    private static ArrayList<String> todoUploadFiles;
    private DataResultCallback callback;
    private String token;
    private String appId;
    private Context context;
    /**
     * Sent as the biz field of qdata; null unless setBiz was called.
     */
    private String biz;
    /**
     * When non-empty, replaces the application's package name as the third argument to
     * InnoSecureUtils.secureSo.
     */
    private String encryptedPackageName;

    /**
     * @param appId   应用app_id
     * @param token   App的token
     */
    public UploadFileManager(Context context, String appId, String token) {
        this.appId = appId;
        this.context = context;
        this.token = token;
    }

    /**
     * The two methods of the anonymous upload callback read their own separate field of the same
     * name, so setting this one does not reach them.
     */
    public static MethodTrampoline sMethodTrampoline;

    private String getAppId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            9997,
                            this,
                            new Object[0],
                            String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return appId;
    }

    private String getToken() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            9998,
                            this,
                            new Object[0],
                            String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return token;
    }

    /**
     * 重新设置上传图片的附加标识
     */
    public void setBiz(String biz) {
        // Takes effect only on the next token request, since biz is read when qdata is built.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1,
                            9999,
                            this,
                            new Object[]{biz},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.biz = biz;
    }

    private String getBiz() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            10000,
                            this,
                            new Object[0],
                            String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        return biz;
    }

    private String getInnoTk() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            10001,
                            this,
                            new Object[0],
                            String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Returns the value InnoMain.loadTuid gives for this instance's context, or an empty
        // string when the context is null; generateRequest sends it as tk.
        if (context == null) {
            return "";
        }
        return InnoMain.loadTuid(context);

    }


    public void setEncryptedPackageName(String packageName) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1,
                            10002,
                            this,
                            new Object[]{packageName},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.encryptedPackageName = packageName;
    }

    public void setCallback(DataResultCallback callback) {
        // Replaces the single callback; puts still in flight report to whichever callback is set
        // when they complete, because feedbackResult reads the field at that moment.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1,
                            10003,
                            this,
                            new Object[]{callback},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        this.callback = callback;
    }

    private void feedbackResult(String url, int errcode) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            10004,
                            this,
                            new Object[]{url, new Integer(errcode)},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // With no callback set, the result is dropped.
        if (callback != null) {
            callback.onResult(url, errcode);
        }
    }

    private String generateRequest(Context context) {
        // Builds the qdata form value for the token request: a JSON object passed through
        // InnoSecureUtils.secureSo and Base64-encoded without line breaks so it fits in one form
        // field. Returns null on any failure, which getOSSClient reports as
        // FAIL_TO_GENERATE_QDATA.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            10005,
                            this,
                            new Object[]{context},
                            String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // Dereferences context, so a null context throws here instead of returning null;
        // uploadFile checks the context before any path reaches this point.
        Log.d(TAG, context.getPackageName());
        JSONObject jsonObject = new JSONObject();
        try {
            // app_id is sent as a number; a null or non-numeric appId makes parseInt throw, the
            // catch below returns null and no request is sent.
            jsonObject.put("app_id", Integer.parseInt(getAppId()));
            jsonObject.put("biz", getBiz());
            jsonObject.put("tk", getInnoTk());
            jsonObject.put("app_version", Integer.toString(AppUtil.getVersionCode()));
            jsonObject.put("biz_version", UPLOAD_IMAGE_SDK_VERSION);
            jsonObject.put("token", getToken());
            jsonObject.put("network", NetworkUtil.getNetworkTypeName(context));
            jsonObject.put("timestamp", System.currentTimeMillis());

        } catch (Exception e) {
            return null;
        }

        // Uses App.get() rather than the passed context; a null result from secureSo is logged and
        // abandons the request.
        byte[] encryptBytes = InnoSecureUtils.secureSo(App.get(), jsonObject.toString(), TextUtils.isEmpty(encryptedPackageName) ? App.get().getPackageName() : encryptedPackageName);
        if (encryptBytes == null) {
            Log.e(TAG, "inno secure failed");
            return null;
        }
        return Base64.encodeToString(encryptBytes, Base64.NO_WRAP);
    }

    /**
     * 上传文件
     *
     * @param quality  压缩百分比
     */
    public boolean uploadFiles(String filepath, int quality) {
        // Returns true once the file is handed off for upload or queued to wait for a token, not
        // when it has finished; the outcome arrives later through the callback. A missing or
        // undecodable file becomes a null path, which uploadFile reports as FILE_NOT_EXIST.
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1,
                            10006,
                            this,
                            new Object[]{filepath, new Integer(quality)},
                            boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        return uploadFile(maybeScalesImage(filepath, quality), true);
    }

    private boolean uploadFile(String filepath, boolean maybeLow) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            10007,
                            this,
                            new Object[]{filepath, new Boolean(maybeLow)},
                            boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }
        // Returns false only when the context or path is missing, each case reported to the
        // callback first; both upload branches return true.
        if (context == null) {
            feedbackResult(null, CONTEXT_NULL1);
            return false;
        }
        if (filepath == null) {
            MsgUtils.showToast(context, "文件读取失败", MsgUtils.Type.ERROR);
            feedbackResult(null, FILE_NOT_EXIST);
            return false;
        }
        // Fast path without the lock; isAvailableOSSClient can reset the counter as a side effect.
        if (isAvailableOSSClient()) {
            doRealUpload(filepath, uploadImageToken.getBucketName());
        } else {
            // Checked again under the class lock that onResponse also takes, so a path cannot be
            // added while the queue is being drained and then missed.
            synchronized (UploadFileManager.class) {
                if (isAvailableOSSClient()) {
                    doRealUpload(filepath, uploadImageToken.getBucketName());
                    return true;
                }
                // Starts a token request only if none is in flight; the path is queued either way
                // and uploaded by the next successful token response.
                getOSSClient(context, maybeLow);
                if (todoUploadFiles == null) {
                    todoUploadFiles = new ArrayList<>();
                }
                todoUploadFiles.add(filepath);
            }

        }
        return true;
    }

    private void getOSSClient(Context context, boolean maybeLow) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            10008,
                            this,
                            new Object[]{context, new Boolean(maybeLow)},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Only the caller that flips the flag from false to true sends a request; others return at
        // once and rely on their already queued path.
        if (askingForToken.compareAndSet(false, true)) {
            String qdata = generateRequest(context);
            if (qdata == null) {
                // Clears the flag so a later upload can try again; queued paths stay queued.
                askingForToken.getAndSet(false);
                feedbackResult(null, FAIL_TO_GENERATE_QDATA);
                return;
            }
            //获取OSSClient
            HttpUtils.post(context,
                    Const.REQUEST_OSS_UPLOAD_IMAGE_TOKEN,
                    NameValueUtils.getInstance()
                            .add("app_id", getAppId())
                            .add("qdata", qdata)
                            .getPairs(),
                    this, maybeLow);
        }
    }

    private void doRealUpload(String filepath, String bucketName) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            10009,
                            this,
                            new Object[]{filepath, bucketName},
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Object key is the token's file name, the next counter value and .jpg; for example a name
        // "img_" with the counter at 0 gives "img_1.jpg", and the reported URL is the file domain
        // followed by "/img_1.jpg".
        String fileName = uploadImageToken.getFileName() + uploadImageIndex.addAndGet(1) + ".jpg";
        //主动请求
        PutObjectRequest put = new PutObjectRequest(bucketName, fileName, filepath);
        final String fileUrl = uploadImageToken.getFileDomain() + "/" + fileName;
        // With no client the put is skipped and no result is reported for this path.
        if (oSSClient != null) {
            // The callbacks call feedbackResult on the enclosing instance, so results for drained
            // queue entries go to the callback of the instance that received the token.
            oSSClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings =
                                sMethodTrampoline.invoke(1,
                                        10016,
                                        this,
                                        new Object[]{putObjectRequest, putObjectResult},
                                        void.class);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    feedbackResult(fileUrl, UPLOAD_SUCCESS);
                }

                @Override
                public void onFailure(PutObjectRequest putObjectRequest,
                                      ClientException clientException,
                                      ServiceException serviceException) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patchSettings =
                                sMethodTrampoline.invoke(1,
                                        10017,
                                        this,
                                        new Object[]{
                                                putObjectRequest, clientException, serviceException
                                        },
                                        void.class);
                        if (patchSettings.skipCheck && !patchSettings.async) {
                            return;
                        }
                    }
                    // Failure is reported before logging, so the callback gets
                    // FAIL_TO_UPLOAD_IMAGE whichever exception is present.
                    feedbackResult(null, FAIL_TO_UPLOAD_IMAGE);
                    //请求异常
                    if (clientException != null) {
                        // 客户端异常，如网络异常等
                        clientException.printStackTrace();
                    }
                    if (serviceException != null) {
                        // 服务端异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                    }
                }

            });
        }

    }

    private void initOSSClient() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            10010,
                            this,
                            new Object[0],
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Builds STS credentials from the token's access key id, secret and security token; the
        // resulting client replaces the shared one for all instances.
        OSSStsTokenCredentialProvider oSSStsTokenCredentialProvider =
                new OSSStsTokenCredentialProvider(uploadImageToken.getAccessKeyId(), uploadImageToken.getAccessKeySecret(),
                        uploadImageToken.getSecurityToken());

        // Without a context the previous client, if any, stays in place and CONTEXT_NULL1 is
        // reported.
        if (context == null) {
            feedbackResult(null, CONTEXT_NULL1);
            return;
        }
        oSSClient = new OSSClient(context, uploadImageToken.getEndPoint(), oSSStsTokenCredentialProvider);

    }

    private boolean isAvailableOSSClient() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            10011,
                            this,
                            new Object[0],
                            boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (boolean) patchSettings.payload;
            }
        }

        // A client counts as usable only when it exists, a token exists and has not expired, and
        // the counter is below Integer.MAX_VALUE.
        if (oSSClient == null) {
            return false;
        }
        if (uploadImageToken == null) {
            return false;
        }
        if (uploadImageToken.isExpired()) {
            return false;
        }
        // 序号达到 Integer.MAX_VALUE 时重置为0，并视为不可用
        return !uploadImageIndex.compareAndSet(Integer.MAX_VALUE, 0);
    }

    @Override
    public void onResponse(boolean success, int errcode, int requestType, String errmsg, Object data) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(1,
                            10012,
                            this,
                            new Object[]{
                                    new Boolean(success), new Integer(errcode), new Integer(requestType), errmsg, data
                            },
                            void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Cleared before any checks, so a failed or malformed response still lets the next upload
        // request a token again.
        askingForToken.getAndSet(false);
        if (success && errcode == 0) {
            // Only the token request type is handled; a successful response of any other type does
            // nothing beyond clearing the flag.
            if (requestType == Const.REQUEST_OSS_UPLOAD_IMAGE_TOKEN) {
                // Stored even if null or invalid; either case then makes isAvailableOSSClient
                // return false, so later uploads request a new token.
                uploadImageToken = (UploadImageTokenModel) data;
                if (uploadImageToken == null) {
                    feedbackResult(null, FAIL_TO_GET_TOKEN1);
                    return;
                }
                if (!uploadImageToken.isValidResponse()) {
                    feedbackResult(null, FAIL_TO_GET_TOKEN);
                    return;
                }
                //初始化OSSClient
                initOSSClient();
                //上传等待中的图片
                synchronized (UploadFileManager.class) {
                    // Each queued path is put into the new token's bucket and the list is cleared,
                    // all under the class lock that uploadFile uses to add paths.
                    if (todoUploadFiles != null && !todoUploadFiles.isEmpty()) {
                        for (String path : todoUploadFiles) {
                            doRealUpload(path, uploadImageToken.getBucketName());
                        }
                        todoUploadFiles.clear();
                    }
                }
            }
        } else {
            // One failure goes to this instance's callback however many paths are queued; those
            // paths stay queued for the next successful response.
            feedbackResult(null, FAIL_TO_GET_TOKEN);
        }

    }

    /**
     * 如果图片超过150K或指定了压缩比例，则进行缩放
     */
    private String maybeScalesImage(String filePath, int quality) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(2,
                            10013,
                            this,
                            new Object[]{filePath, new Integer(quality)},
                            String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        File file = new File(filePath);
        // Returns null when the file is missing or cannot be decoded, which uploadFile reports as
        // FILE_NOT_EXIST.
        if (!file.exists()) {
            return null;
        }

        // Size in whole kilobytes, rounded down.
        long curLength = file.length() / 1024;//当前文件大小
        // Quality of 0 or below, or 100 or above, means no compression was asked for; then only
        // files over 150 KB are scaled.
        boolean needCompress = quality > 0 && quality < 100;
        if (curLength > 150L || needCompress) {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap == null) {
                return null;
            }
            // Dividing both sides by ratio divides the pixel count by the size ratio; for example
            // a 600 KB file gives sqrt(600 / 150) = 2, halving width and height to aim near 150
            // KB.
            double ratio = Math.sqrt(curLength / 150.0);
            if (needCompress) {
                // An explicit quality overrides the size rule; for example quality 25 gives
                // sqrt(100 / 25) = 2, again halving each side.
                ratio = Math.sqrt((100 / quality));
            }

            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap,
                    (int) Math.floor(bitmap.getWidth() / ratio),
                    (int) Math.floor(bitmap.getHeight() / ratio), true);
            // The scaled copy is written to Const.PATH_IMAGE_TEMP under a millisecond timestamp
            // name, with 100 as the last argument; its path replaces the original.
            file = ImageUtils.saveBitmap(bitmap1, Const.PATH_IMAGE_TEMP,
                    System.currentTimeMillis() + "_jpg", 100);
            bitmap.recycle();
            // An unwritable temp directory leaves no copy; the original is uploaded instead.
            if (!file.exists()) {
                return filePath;
            }
        }
        // A file that needed no scaling comes back as its own absolute path.
        return file.getAbsolutePath();
    }

    /**
     * 返回图片上传结构数据
     */
    public static ResponseItem generatedUploadImageResponse(String url, int errcode) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(9,
                            10015,
                            null,
                            new Object[]{url, new Integer(errcode)},
                            ResponseItem.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ResponseItem) patchSettings.payload;
            }
        }
        ResponseItem responseItem = new ResponseItem();
        // A failure code takes precedence over the URL; a success code with a null URL becomes
        // RESPONSE_URL_IS_EMPTY, and only success with a URL sets an ImageUrls payload.
        if (errcode != UPLOAD_SUCCESS) {
            responseItem.errcode = errcode;
            responseItem.errmsg = getErrorDescription(errcode);
            return responseItem;
        }
        if (url == null) {
            responseItem.errcode = RESPONSE_URL_IS_EMPTY;
            responseItem.errmsg = getErrorDescription(RESPONSE_URL_IS_EMPTY);
            return responseItem;
        }
        responseItem.payload = new ApiResponse.ImageUrls(url);
        return responseItem;
    }

    private static String getErrorDescription(int errcode) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings =
                    sMethodTrampoline.invoke(10,
                            10014,
                            null,
                            new Object[]{new Integer(errcode)},
                            String.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (String) patchSettings.payload;
            }
        }
        // -1 has no constant in this class; codes that share a message can be told apart only by
        // errcode, and any other value maps to "unknown".
        switch (errcode) {
            case -1:
                return "user not select image";
            case CONTEXT_NULL:
            case CONTEXT_NULL1:
            case CONTEXT_NULL2:
                return "context not exist";
            case FILE_NOT_EXIST:
                return "file not exist";
            case FAIL_TO_GET_TOKEN:
            case FAIL_TO_UPLOAD_IMAGE:
            case FAIL_TO_GET_TOKEN1:
                return "failed to upload image";
            case RESPONSE_URL_IS_EMPTY:
                return "response url is empty";
            case FAIL_TO_GENERATE_QDATA:
                return "fail generate qdate";
            default:
                return "unknown";
        }
    }

    /**
     * 上传图片回调
     */
    public interface DataResultCallback {
        /**
         * 上传的回调
         *
         * @param url     上传图片的地址，如果没有上传成功，则为空
         * @param errcode 错误码
         */
        void onResult(String url, int errcode);
    }
}
