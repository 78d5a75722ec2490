/*
 * Takes a share request from Intent extras and sends it to WeChat, QQ, Qzone, Weibo or a system
 * share path according to the share type, with a progress dialog shown meanwhile. onCreate reads
 * the extras into fields and shows the dialog, then may ask for storage permission before
 * shareInternal dispatches. Each platform method loads images off the main thread through
 * LoadImageTask or LoadMultiImageTask and builds the SDK request in the callback. Weibo replies
 * arrive through onNewIntent and the WbShareCallback methods, QQ replies through onActivityResult
 * and TencentUiListener, and both are forwarded to ShareCallbackDispatcher under callbackKey. Most
 * methods first consult the static sMethodTrampoline and return early when it reports skipCheck
 * without async, and the activity finishes after a send, on errors, or one second after resuming
 * from a pause.
 */
package com.norvarel.qu.open.share;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.norvarel.qu.open.share.model.MiniProgram;
import com.norvarel.qu.open.share.model.SharePlatform;
import com.norvarel.qu.open.share.utils.CommonUtils;
import com.norvarel.qu.open.share.utils.ConstantKey;
import com.norvarel.qu.open.share.utils.FileUtil;
import com.norvarel.qu.open.share.utils.ImageUtil;
import com.norvarel.qu.open.share.utils.MD5Utils;
import com.norvarel.qu.open.share.utils.PermissionUtil;
import com.norvarel.qu.open.share.utils.RemotePicUtil;
import com.norvarel.qu.open.share.utils.ShareCallbackDispatcher;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.utils.Utility;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WbShareCallback so that mWBShareHandler.doResultIntent, called from onNewIntent, can
 * report back to the three onWbShare methods on this object.
 */
public class ShareActivity extends Activity implements WbShareCallback {

    /**
     * Static patch hook for the class: when it is non-null, each guarded method calls invoke with
     * its own pair of numbers. If the returned PatchSettings has skipCheck set and async clear,
     * the method returns at once, and non-void methods return its payload.
     */
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Created and shown in initProgressDialog; finish and onDestroy cancel it while it is showing,
     * and finish also drops the reference.
     */
    private ProgressDialog mProgressDialog;

    // 以下为媒体分享的有关参数
    private String callbackKey; // 通知的回调key

    /**
     * When true, share2WX, share2QQ, share2Qzone and share2Sina hand off to shareBySysWay instead
     * of the platform SDK.
     */
    private boolean isSys;//是否是通过系统分享
    /**
     * Selects the branch in shareInternal: 1 and 2 are WeChat session and timeline, 3 is QQ, 4 is
     * Qzone, 5 is Weibo and 9 is the system path. It is echoed back in every published result, and
     * any other value, including the 0 left when extras are missing, finishes the activity.
     */
    private int shareType;
    /**
     * Chooses the message kind inside each platform method: the code treats 2 as text only, 3 as a
     * link with title and description, 1 and 4 as images (4 also adds text for Qzone), and 5 as a
     * WeChat mini program when miniProgram is set.
     */
    private int contentType;
    //共用的参数
    private String title;
    private String description;
    private String webUrl;
    private ImageView loadIv;
    /**
     * Image list from the extras; more than one entry selects the multi-image paths, and its first
     * entry takes precedence over image as the single image.
     */
    private ArrayList<String> images;
    private MiniProgram miniProgram; //分享小程序的数据

    // QQ 分享
    private TencentUiListener iUiListener;
    /**
     * Recreated by share2QQ, share2Qzone and share2QzoneSDK; the image callback in share2QQ uses
     * whichever instance is current when it runs.
     */
    private Tencent mTencent;

    // 新浪分享
    private WbShareHandler mWBShareHandler;
    /**
     * Single image location, read with an empty-string default so it is never null after
     * doBeforeInit; used only when images is null or empty.
     */
    private String image;

    /**
     * Set in share2WX and read in share2WXSDK, so share2WXSDK must only run after share2WX has
     * created it.
     */
    private IWXAPI mWXApi;
    /**
     * Set by the first onPause and never cleared, so every later onResume schedules a finish.
     */
    private boolean isSharing; //是 否开始分享了

    /**
     * Request code passed to PermissionUtil.requestPermission and matched in
     * onRequestPermissionsResult.
     */
    public static final int REQ_PERMISSION_FILE = 100;


    /**
     * Runs the three setup steps in order: extras must be parsed before doAfterInit, because both
     * the permission check and the dispatch read the parsed fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 9260, this, new Object[]{savedInstanceState}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qshare_activity_share);

        doBeforeInit();
        initContentView();
        doAfterInit();
    }


    /**
     * Copies the share parameters from the launching Intent's extras into fields. Without an
     * Intent or extras it returns and every field keeps its default, so shareType stays 0 and the
     * default branch of shareInternal finishes the activity once dispatch runs.
     */
    public void doBeforeInit() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 9261, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        Intent infoIntent = getIntent();

        CommonUtils.safeUnparcel(infoIntent);
        if (null == infoIntent) {
            return;
        }

        Bundle bundle = infoIntent.getExtras();
        if (null == bundle) {
            return;
        }

        callbackKey = bundle.getString("key.share.callback");
        isSys =  bundle.getBoolean("key.share.is.sys");
        shareType = bundle.getInt("key.share.type");

        contentType = bundle.getInt("key.share.content.type");

        image = bundle.getString("key.share.image","");
        images = bundle.getStringArrayList("key.share.images");

        title = bundle.getString("key.share.title");
        description = bundle.getString("key.share.description");

        webUrl = bundle.getString("key.share.link");

        // An absent key yields null, and share2WXSDK then falls back to a text message even for
        // content type 5.
        miniProgram = (MiniProgram) bundle.getSerializable("key.share.wx.mini.program");

    }

    /**
     * Only sets up the progress dialog; the layout itself is inflated in onCreate.
     */
    protected void initContentView() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 9262, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        initProgressDialog();
    }

    private void initProgressDialog() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9263, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Below Lollipop the literal theme value 3 is passed; from Lollipop on, the platform
        // Material light alert dialog theme replaces it.
        int defaultTheme = 3;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            defaultTheme = android.R.style.Theme_Material_Light_Dialog_Alert;
        }

        mProgressDialog = new ProgressDialog(this, defaultTheme);
        mProgressDialog.setTitle("请稍等");
        mProgressDialog.setMessage("正在跳转...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        // The listener is built by ShareActivityLambda1 around this activity; onProgressDialogKey
        // has the matching OnKeyListener signature.
        mProgressDialog.setOnKeyListener(ShareActivityLambda1.create(this));
        // Showing a dialog on a window that is already finishing can fail with a bad token error,
        // so show is skipped in that case.
        if (isFinishing()) {
            return;
        }
        mProgressDialog.show();
    }

    /**
     * Handles keys while the dialog is up: a back key event with repeat count 0 dismisses the
     * dialog and finishes the activity. Its own body returns false in every case, so the dialog's
     * default key handling still runs.
     */
    boolean onProgressDialogKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4098, 9291, this, new Object[]{dialogInterface, Integer.valueOf(i), keyEvent}, Boolean.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Boolean) patch.payload).booleanValue();
            }
        }
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
            dialogInterface.dismiss();
            finish();
        }
        return false;
    }

    /**
     * Gates dispatch on storage permission. When PermissionUtil says this content type and route
     * need it and WRITE_EXTERNAL_STORAGE is not held, it requests the permission and stops, and
     * onRequestPermissionsResult later continues with shareInternal or finishes; otherwise it
     * dispatches at once.
     */
    public void doAfterInit() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 9264, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (PermissionUtil.shouldCheckSDPermission(contentType, isSys)) {

            if (!PermissionUtil.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PermissionUtil.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQ_PERMISSION_FILE);
                return;
            }
        }

        shareInternal();

    }


    /**
     * Both WeChat cases go to one method and differ only in the timeline flag; unknown share types
     * finish the activity so it does not stay open behind the progress dialog.
     */
    private void shareInternal() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9265, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        switch (shareType) {
            case 1:
                share2WX(false);
                break;
            case 2:
                share2WX(true);
                break;
            case 5:
                share2Sina();
                break;
            case 3:
                share2QQ();
                break;
            case 4:
                share2Qzone();
                break;
            case 9:
                share2Sys();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Finishes the activity one second after it resumes from a pause, which is how it closes once
     * the user comes back from the external app. Android delivers onNewIntent and onActivityResult
     * before onResume, so platform results reach their handlers before this timer starts.
     */
    @Override
    protected void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 9266, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if(isSharing)
        {
            // A Handler created here is bound to the main looper, so finish runs on the UI thread;
            // nothing removes the posted Runnable, so it still runs if another path has already
            // finished the activity.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void run() {
                    if (sMethodTrampoline != null) {
                        PatchSettings patch = sMethodTrampoline.invoke(1, 9295, this, new Object[0], Void.TYPE);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                    finish();
                }
            },1000);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 9267, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Any pause sets the flag; nothing here tells apart what caused the pause.
        isSharing = true;

        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 9268, this, new Object[]{intent}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Weibo returns its share result as a new Intent to this activity; doResultIntent hands it
        // to the onWbShare callbacks, and intents arriving before share2SinaSDK has created the
        // handler are ignored.
        super.onNewIntent(intent);
        if (mWBShareHandler != null) {
            mWBShareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 9269, this, new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // QQ and Qzone results are routed to the current TencentUiListener only when one exists;
        // it is created on the QQ SDK path and in share2QzoneSDK, not on the system route.
        if (iUiListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 9270, this, new Object[]{Integer.valueOf(requestCode), permissions, grantResults}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Continues the request made in doAfterInit: the share runs only when the first grant
        // result is PERMISSION_GRANTED, and a null or empty result array, as when the request is
        // interrupted, finishes the activity.
        switch (requestCode) {
            case REQ_PERMISSION_FILE:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareInternal();

                } else {
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(4, 9271, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Cancels a dialog that is still showing so it is not left attached to the destroyed
        // window; after finish has run the reference is already null and this step does nothing.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 9272, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // The code's own exits all go through this method. The dialog is cancelled if showing and
        // then released, and overridePendingTransition(0, 0) after super.finish suppresses the
        // closing animation.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        mProgressDialog = null;
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 微博 OpenApi 回调接口。
     */
    @Override
    public void onWbShareSuccess() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 9273, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Publishes status 0 with an empty JSON object. None of the three Weibo callbacks finishes
        // the activity; that is left to the delayed finish posted in onResume.
        ShareCallbackDispatcher.publishResult(callbackKey, shareType, 0, new JSONObject());
    }

    @Override
    public void onWbShareFail() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 9274, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Status 1 marks failure, the same code TencentUiListener.onError publishes.
        ShareCallbackDispatcher.publishResult(callbackKey, shareType, 1, new JSONObject());

    }

    @Override
    public void onWbShareCancel() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 9275, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Cancel goes through publishCancel rather than a numeric status.
        ShareCallbackDispatcher.publishCancel(callbackKey, shareType);
    }


    // 获取分享的文案
    private String getSingleText() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9276, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Title wins when non-empty, otherwise description is returned even if it is null; for
        // example title "" and description "Hello" yield "Hello".
        return TextUtils.isEmpty(title) ? description : title;
    }

    // 获取单张图片的url
    private String getSingleImage() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9277, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Returns the first entry of images when the list is non-empty, else image, else "";
        // share2Sina and share2Sys treat the empty result as no image.
        String url = "";

        if (images != null && !images.isEmpty()) {
            url = images.get(0);
        } else if (!TextUtils.isEmpty(image)) {
            url = image;
        }
        return url;
    }

    private boolean isMultiImage()
    {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9278, this, new Object[0], Boolean.TYPE);
            if (patch.skipCheck && !patch.async) {
                return ((Boolean) patch.payload).booleanValue();
            }
        }
       // Only two or more entries count; a list of exactly one goes down the single-image paths
       // through getSingleImage.
       return images!=null && images.size()>1;
    }

    // 获取多张图片的列表
    private ArrayList<String> getMultiImages() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9279, this, new Object[0], ArrayList.class);
            if (patch.skipCheck && !patch.async) {
                return (ArrayList) patch.payload;
            }
        }
        // Returns the images list itself when it is non-empty, otherwise wraps image in a one-item
        // list. When both are empty it returns null, and LoadMultiImageTask's loop then throws
        // inside its try block and yields an empty path list.
        if (images != null && !images.isEmpty()) {
            return images;
        } else if (!TextUtils.isEmpty(image)) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(image);
            return urls;
        } else {
            return null;
        }
    }

    /**
     * Sends through QShareApi instead of a platform SDK: content types 1 and 4 go through image
     * loading, type 2 sends text directly, and anything else just finishes. Each branch finishes
     * right after the hand-off, so this route never waits for a platform reply.
     */
    private void shareBySysWay(final int shareType, final int contentType) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9280, this, new Object[]{Integer.valueOf(shareType), Integer.valueOf(contentType)}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (1 == contentType || 4 == contentType) {

            if(isMultiImage())
            {
                loadMultiImages(getMultiImages(), new ILoadMultiImageCallback() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onResult(ArrayList<Uri> uris, ArrayList<String> multiImage) {
                        if (sMethodTrampoline != null) {
                            PatchSettings patch = sMethodTrampoline.invoke(1, 9296, this, new Object[]{uris, multiImage}, Void.TYPE);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        if (SharePlatform.SHARE_TIMELINE == shareType) { // 朋友圈用单张

                            // Uses the local path of the first loaded image; if no path was
                            // produced nothing is shared, but the activity still finishes.
                            if (null != multiImage && !multiImage.isEmpty()) {
                                QShareApi.shareImage(ShareActivity.this, shareType, multiImage.get(0), getSingleText());
                            }
                        } else {
                            // Other platforms get the URI list, which covers only paths that exist
                            // as files and so can be shorter than multiImage.
                            if (null != uris && !uris.isEmpty()) {
                                QShareApi.shareMultiImages(ShareActivity.this, shareType, uris, getSingleText());
                            }
                        }

                        finish();
                    }
                });
            }else {
                loadImage(getSingleImage(), new ILoadImageCallback() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onResult(Bitmap bitmap, String filePath) {
                        if (sMethodTrampoline != null) {
                            PatchSettings patch = sMethodTrampoline.invoke(1, 9297, this, new Object[]{bitmap, filePath}, Void.TYPE);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        // The saved file must exist on disk; a missing or unsaved path skips the
                        // share.
                        if (!TextUtils.isEmpty(filePath) && FileUtil.checkFileExist(filePath)) {
                            QShareApi.shareImage(ShareActivity.this, shareType, filePath, getSingleText());
                        }
                        finish();
                    }
                });
            }

        } else if (2 == this.contentType) {
            QShareApi.shareText(ShareActivity.this, shareType, getSingleText());
            finish();

        } else {
            finish();
        }
    }

    private void share2QQ() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9281, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        mTencent = Tencent.createInstance(QShareApi.getAppidConfig().getQqAppid(), getApplicationContext());
        // A null Tencent instance skips this check; otherwise a missing QQ app publishes status 3
        // and finishes.
        if ((null != mTencent) && (!mTencent.isQQInstalled(this))) {
            ShareCallbackDispatcher.publishResult(callbackKey, shareType, 3, new JSONObject());
            finish();
            return;
        }

        if (isSys) {
            shareBySysWay(SharePlatform.SHARE_QQ, contentType);
        } else {
            iUiListener = new TencentUiListener();

            final String url =  getSingleImage();
            // Only content type 1 counts as a local picture here; type 4 and the others take the
            // link-card branch below.
            boolean isLocalPic = 1 == contentType;

            if (isLocalPic) {
                loadImage(url, new ILoadImageCallback() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onResult(Bitmap bitmap, String filePath) {
                        if (sMethodTrampoline != null) {
                            PatchSettings patch = sMethodTrampoline.invoke(1, 9298, this, new Object[]{bitmap, filePath}, Void.TYPE);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        if (!TextUtils.isEmpty(filePath) && FileUtil.checkFileExist(filePath)) {

                            Bundle params = new Bundle();
                            // The local-image request carries only the saved file path and the
                            // flag, with no title or link.
                            params.putInt("req_type", 5);
                            params.putString("imageLocalUrl", filePath);
                            params.putInt("cflag", 2);
                            mTencent.shareToQQ(ShareActivity.this, params, iUiListener);
                        } else {

                            // When no file was produced the activity finishes without publishing
                            // any result.
                            finish();
                        }
                    }
                });
            } else {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", description);
                params.putString("targetUrl", webUrl);
                // url is the location from getSingleImage as given, remote or local; no image
                // loading happens on this branch.
                params.putString("imageUrl", url);
                params.putInt("cflag", 2);
                // An exception from shareToQQ is printed and swallowed without publishing a
                // result.
                try {
                    mTencent.shareToQQ(this, params, iUiListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Uses the same install check as share2QQ. On the SDK route it always loads the image list
     * first, even for text-only content, and passes the local file paths rather than URIs to
     * share2QzoneSDK.
     */
    private void share2Qzone() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9282, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        mTencent = Tencent.createInstance(QShareApi.getAppidConfig().getQqAppid(), getApplicationContext());
        if ((null != mTencent) && (!mTencent.isQQInstalled(this))) {

            ShareCallbackDispatcher.publishResult(callbackKey, shareType, 3, new JSONObject());
            finish();
            return;
        }

        if (isSys) {
            shareBySysWay(SharePlatform.SHARE_QZONE, contentType);
        } else {
            loadMultiImages(getMultiImages(), new ILoadMultiImageCallback() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onResult(ArrayList<Uri> uris,ArrayList<String> multiImage) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patch = sMethodTrampoline.invoke(1, 9299, this, new Object[]{uris, multiImage}, Void.TYPE);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                    share2QzoneSDK(multiImage);
                }
            });
        }
    }

    /**
     * Builds the Qzone request from loaded paths: content type 3 goes to shareToQzone as a link
     * post with title, summary, target URL and image list. Every other type goes to
     * publishToQzone, which adds title as summary for types 2 and 4 and the image list for types 1
     * and 4, so type 5 carries neither.
     */
    private void share2QzoneSDK(ArrayList<String> imgArray) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9283, this, new Object[]{imgArray}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        if ((null != mTencent) && (!mTencent.isQQInstalled(this))) {

            ShareCallbackDispatcher.publishResult(callbackKey, shareType, 3, new JSONObject());
            finish();
            return;
        }
        // A new listener is set on each call so onActivityResult routes the reply to this
        // request's listener.
        iUiListener = new TencentUiListener();

        Bundle params = new Bundle();
        if (3 == contentType) { //图文消息
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webUrl);
            params.putStringArrayList("imageUrl", imgArray);
            mTencent.shareToQzone(this, params, iUiListener);

        } else {
            params.putInt("req_type", 3);

            if (2 == contentType
                    ||  4 == contentType) {
                params.putString("summary", title); //说说
            }
            if (1 == contentType
                    ||  4 == contentType) {
                params.putStringArrayList("imageUrl", imgArray);
            }
            mTencent.publishToQzone(this, params, iUiListener);
        }
    }

    private void share2WX(final boolean isTimeLine) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9284, this, new Object[]{Boolean.valueOf(isTimeLine)}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Uses the configured WeChat app id; a null API finishes quietly, while a missing WeChat
        // app publishes status 3 first.
        mWXApi = WXAPIFactory.createWXAPI(this, QShareApi.getAppidConfig().getWxAppid());

        if (null == mWXApi) {
            finish();
            return;
        }
        if (!mWXApi.isWXAppInstalled()) {

            ShareCallbackDispatcher.publishResult(callbackKey, shareType, 3, new JSONObject());
            finish();
            return;
        }

            if (isSys) {
                // isTimeLine selects the timeline platform constant, which triggers
                // shareBySysWay's single-image rule for timeline shares.
                shareBySysWay(isTimeLine ? SharePlatform.SHARE_TIMELINE : SharePlatform.SHARE_WX, contentType);
            } else {
                // The SDK route always loads one image first, even for text, so that share2WXSDK
                // has a bitmap for the image, link and mini program cases.
                loadImage(getSingleImage(), new ILoadImageCallback() {
                    public static MethodTrampoline sMethodTrampoline;

                    @Override
                    public void onResult(Bitmap bitmap, String filePath) {

                        if (sMethodTrampoline != null) {
                            PatchSettings patch = sMethodTrampoline.invoke(1, 9300, this, new Object[]{bitmap, filePath}, Void.TYPE);
                            if (patch.skipCheck && !patch.async) {
                                return;
                            }
                        }
                        // The bitmap may be the launcher icon, since LoadImageTask substitutes it
                        // when the real image cannot be loaded.
                        share2WXSDK(isTimeLine, bitmap);
                    }
                });
            }
    }

    /**
     * Builds one SendMessageToWX request whose message kind follows contentType: 3 becomes a
     * webpage, 1 and 4 an image, 5 a mini program when miniProgram is set, and anything else plain
     * text from getSingleText. Content type 5 without miniProgram therefore falls through to text.
     */
    private void share2WXSDK(boolean isTimeLine, Bitmap bitmap) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9285, this, new Object[]{Boolean.valueOf(isTimeLine), bitmap}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        WXMediaMessage msg;
        final SendMessageToWX.Req req = new SendMessageToWX.Req();

        if (3 == contentType) {
            WXWebpageObject webpage = new WXWebpageObject(webUrl);

            msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = description;
            // Each thumbnail branch encodes through ImageUtil.bmpToByteArray with the same 32 *
            // 1024, that is 32768, argument.
            msg.thumbData = ImageUtil.bmpToByteArray(bitmap, 32 * 1024, true);
            req.message = msg;

        } else if (4 == contentType || 1 == contentType) {
            WXImageObject imgObj = new WXImageObject(bitmap);
            msg = new WXMediaMessage(imgObj);
            msg.title = title;
            msg.description = description;
            // The full image is reused as its own thumbnail; this method does no scaling of its
            // own.
            Bitmap thumb = bitmap;

            msg.thumbData = ImageUtil.bmpToByteArray(thumb, 32 * 1024, true);

            req.message = msg;
        }
        else if(5==contentType && miniProgram!=null)
        {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = miniProgram.miniProgramType;
            miniProgramObj.userName = miniProgram.miniProgramId;     // 小程序原始id
            miniProgramObj.path = miniProgram.miniProgramPath;            //小程序页面路径
            msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;
            msg.description = description;

            msg.thumbData = ImageUtil.bmpToByteArray(bitmap, 32 * 1024, true);
            req.message = msg;
        }
        else {
                WXTextObject text = new WXTextObject(getSingleText());
                msg = new WXMediaMessage(text);
                msg.title = title;
                // For text shares the description repeats the text itself.
                msg.description = text.text;
                req.message = msg;
            }


        // The transaction id is the current time in milliseconds, so each request carries a
        // timestamp as its id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // No WeChat reply is handled in this class; the activity closes through the onResume timer
        // after WeChat returns.
        mWXApi.sendReq(req);
    }


    private void share2Sina() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9286, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A missing Weibo app publishes status 3 and finishes before any SDK setup.
        if (!WbSdk.isWbInstall(this)) {

            ShareCallbackDispatcher.publishResult(callbackKey, shareType, 3, new JSONObject());
            finish();
            return;
        }

        if (isSys) {
            shareBySysWay(SharePlatform.SHARE_SINA, contentType);
        } else {
            // 初始化微博的分享SDK
            WbSdk.install(this, new AuthInfo(this, QShareApi.getAppidConfig().getSinaAppid(),
                    "https://api.weibo.com/oauth2/default.html",
                    ""));

            // Text counts only when getSingleText is non-empty and the content type is not 1, so a
            // pure-image share sends no text.
            final boolean hasText =  !TextUtils.isEmpty(getSingleText()) && 1 != contentType;
            final boolean multiImage = isMultiImage();
            // An image is wanted unless the type is 2 or there is neither a single image nor a
            // list. For example type 1 with images [a, b] gives hasImg true and multiImage true,
            // while type 3 with no images gives hasImg false and goes to the text branch.
            final boolean hasImg = 2 != contentType //文本
                    &&!(TextUtils.isEmpty(getSingleImage()) && !multiImage);
            if (hasImg) {

                // Multiple images use the URI list only when the installed Weibo supports them;
                // otherwise just the first image is loaded as a bitmap.
                if(multiImage && WbSdk.supportMultiImage(this))
                {
                    loadMultiImages(getMultiImages(), new ILoadMultiImageCallback() {
                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public void onResult(ArrayList<Uri> uris, ArrayList<String> paths) {
                            if (sMethodTrampoline != null) {
                                PatchSettings patch = sMethodTrampoline.invoke(1, 9301, this, new Object[]{uris, paths}, Void.TYPE);
                                if (patch.skipCheck && !patch.async) {
                                    return;
                                }
                            }
                            if (uris != null && !uris.isEmpty()) {
                                share2SinaSDK(hasText, true, true, null, uris);
                            } else {
                                    // With no usable URIs the share falls back to text only, with
                                    // both image flags false.
                                    share2SinaSDK(hasText, false, false, null, null);
                            }
                        }
                    });
                }
                else
                {
                    loadImage(getSingleImage(), new ILoadImageCallback() {
                        public static MethodTrampoline sMethodTrampoline;

                        @Override
                        public void onResult(Bitmap bitmap, String filePath) {
                            if (sMethodTrampoline != null) {
                                PatchSettings patch = sMethodTrampoline.invoke(1, 9302, this, new Object[]{bitmap, filePath}, Void.TYPE);
                                if (patch.skipCheck && !patch.async) {
                                    return;
                                }
                            }
                            // A null or recycled bitmap falls back to the text-only call, the same
                            // as an empty URI list.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                share2SinaSDK(hasText, true, false, bitmap, null);
                            } else {
                                    share2SinaSDK(hasText, false, false, null, null);
                            }
                        }
                    });

                }

            } else {
                //文本模式
                if (hasText) {
                    share2SinaSDK(hasText, false, false, null, null);
                } else {      //两个都没有，直接结束

                    // Finishes without publishing any result.
                    finish();
                }
            }
        }
    }

    /**
     * Creates and registers a new WbShareHandler and keeps it in mWBShareHandler so onNewIntent
     * can route Weibo's reply, then sends one WeiboMultiMessage. Content type 3 always becomes a
     * webpage card; otherwise the fields follow the flags when the installed Weibo is new enough,
     * and follow the content type when it is not.
     */
    private void share2SinaSDK(boolean hasText, boolean hasImg,boolean multiPic, Bitmap imageObject,ArrayList<Uri> multiImages) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9287, this, new Object[]{Boolean.valueOf(hasText), Boolean.valueOf(hasImg), Boolean.valueOf(multiPic),imageObject,multiImages}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        mWBShareHandler = new WbShareHandler(this);
        mWBShareHandler.registerApp();
        // 0xff45C018 is a fully opaque ARGB color for the SDK's progress indicator.
        mWBShareHandler.setProgressColor(0xff45C018);

        boolean newSdk = false;
        WbAppInfo appInfo = WeiboAppManager.getInstance(getApplicationContext()).getWbAppInfo();
        // A support version of at least 10351 selects the flag-driven branch; missing app info
        // keeps the content-type branch.
        if (null != appInfo && appInfo.getSupportVersion() >= 10351) {
            newSdk = true;
        }
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        if (3 == contentType) {
            WebpageObject mediaObject = new WebpageObject();
            mediaObject.identify = Utility.generateGUID();
            mediaObject.title = getSingleText();
            mediaObject.description = description;
            // 设置缩略图
            if (null != imageObject && !imageObject.isRecycled()) {
                // Uses the loaded bitmap when it is still usable, otherwise the launcher icon, so
                // the card always has a thumbnail.
                mediaObject.thumbData = ImageUtil.bmpToByteArray(imageObject, 32 * 1024, true);
            } else {
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                mediaObject.setThumbImage(thumb);
            }
            mediaObject.actionUrl = webUrl;
            mediaObject.defaultText = "@示例资讯@";
            weiboMessage.mediaObject = mediaObject;
        } else {
            if (newSdk) {

                // On this branch text and image are added independently, so a type 4 share with
                // text and a picture sends both.
                if (hasText) {
                    TextObject textObject = new TextObject();
                    textObject.text = getSingleText();
                    textObject.title = "@示例资讯@";
                    textObject.actionUrl = webUrl;
                    weiboMessage.textObject = textObject;
                }
                if (hasImg) {
                    if (multiPic) { //多图

                        MultiImageObject multiImageObject = new MultiImageObject();
                        multiImageObject.setImageList(multiImages);
                        weiboMessage.multiImageObject = multiImageObject;
                    }else {
                        //单图
                        ImageObject imageObj = new ImageObject();
                        imageObj.setImageObject(imageObject);
                        weiboMessage.imageObject = imageObj;
                    }
                }
            } else {
                // This branch sends one kind only: text for type 2, images for types 1 and 4, and
                // an empty message for any other type such as 5.
                if (2 == contentType) { //文本消息
                    TextObject textObject = new TextObject();
                    textObject.text = getSingleText();
                    textObject.title = "@示例资讯@";
                    textObject.actionUrl = webUrl;
                    weiboMessage.textObject = textObject;

                } else if (1 == contentType || 4 == contentType) {
                    if (multiPic) { //多图

                        MultiImageObject multiImageObject = new MultiImageObject();
                        multiImageObject.setImageList(multiImages);
                        weiboMessage.multiImageObject = multiImageObject;
                    }else {
                    //图片消息
                    ImageObject imageObj = new ImageObject();
                    imageObj.setImageObject(imageObject);
                    weiboMessage.imageObject = imageObj;
                }
            }

        }
        }

        // Weibo's reply comes back through onNewIntent and then the WbShareCallback methods.
        mWBShareHandler.shareMessage(weiboMessage, false);
    }

    private void share2Sys() {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9288, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // When the type is not 2 and an image exists, the image is loaded or saved to a local file
        // and sent as a path with empty text; otherwise getSingleText is sent with no image. Both
        // branches finish once shareMsg has been called.
        if (2 != contentType
                 && !TextUtils.isEmpty(getSingleImage())) { //有图片

            loadImage(getSingleImage(), new ILoadImageCallback() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onResult(Bitmap bitmap, String filePath) {
                    if (sMethodTrampoline != null) {
                        PatchSettings patch = sMethodTrampoline.invoke(1, 9303, this, new Object[]{bitmap, filePath}, Void.TYPE);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(filePath) && FileUtil.checkFileExist(filePath)) {
                        // A missing file skips shareMsg but the activity still finishes.
                        QShareApi.shareMsg(ShareActivity.this, "分享到", "", "", filePath);
                    }
                    finish();
                }
            });

        } else {
            QShareApi.shareMsg(ShareActivity.this, "分享到", "", getSingleText(), null);
            finish();

        }
    }

    /**
     * 异步加载图片
     */
    class LoadImageTask extends AsyncTask<Void, Integer, Bitmap> {
        public static MethodTrampoline sMethodTrampoline;
        ILoadImageCallback callback;
        String image;
        /**
         * Written in doInBackground on the worker thread and read in onPostExecute, which
         * AsyncTask runs on the main thread after the background step ends.
         */
        String filePath;

        public LoadImageTask(String image, ILoadImageCallback callback) {
            this.image = image;
            this.callback = callback;
        }

        /**
         * Makes a bitmap and a local file for one image: an existing local file is decoded
         * directly, and anything else, including an empty string, goes to
         * RemotePicUtil.downloadBitmap. A null or recycled result is replaced by the launcher
         * icon, and any exception is printed, leaving whatever bitmap and filePath were set so
         * far.
         */
        @Override
        public Bitmap doInBackground(Void... params) {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(129, 9304, this, new Object[]{params}, Bitmap.class);
                if (patch.skipCheck && !patch.async) {
                    return (Bitmap) patch.payload;
                }
            }
            Bitmap bitmap = null;
            try {
                if (!TextUtils.isEmpty(image) && FileUtil.fileExists(image)) { //图片是本地文件

                    bitmap = BitmapFactory.decodeFile(image);
                } else {
                    bitmap = RemotePicUtil.downloadBitmap(image, ShareActivity.this.getApplicationContext());
                }
                //允许不加载图片
                if (bitmap == null || bitmap.isRecycled()) {

                    bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                }

                // Local files keep their own path; downloaded or fallback bitmaps are written
                // under ConstantKey.PATH_SHARE.
                if (!TextUtils.isEmpty(image) && FileUtil.checkFileExist(image)) { //图片是本地文件
                    filePath = image;
                } else {

                    // The name hashes the source plus the current time, so saving the same source
                    // twice gives two files, and an empty source still gets a name from the
                    // timestamp alone.
                    String filename = MD5Utils.getMD5Code(image + System.currentTimeMillis()) + ".jpg";
                    filePath = ImageUtil.saveMyBitmap(ConstantKey.PATH_SHARE, filename, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        /**
         * Delivers the result on the main thread; filePath may be null when saving failed or an
         * exception occurred, so the callbacks that use the path check it first.
         */
        @Override
        public void onPostExecute(Bitmap bitmap) {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 9305, this, new Object[]{bitmap}, Void.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            if (null != callback) {
                callback.onResult(bitmap, filePath);
            }
        }
    }

    /**
     * Receives both the decoded bitmap and the local path; WeChat and Weibo use the bitmap, while
     * QQ, Qzone and the system routes use the path.
     */
    interface ILoadImageCallback {
        void onResult(Bitmap bitmap,String filePath);
    }

    /**
     * Turns a list of image locations into local file paths in the background, then hands both the
     * paths and file URIs to the callback on the main thread.
     */
    class LoadMultiImageTask extends AsyncTask<Void, Integer,ArrayList<String>> {
        public static MethodTrampoline sMethodTrampoline;
        ILoadMultiImageCallback callback;
        /**
         * Holds the list instance the caller passed, which can be the activity's own images list.
         */
        private List<String> images;

        public LoadMultiImageTask(List<String> images, ILoadMultiImageCallback callback) {
            this.images = images;
            this.callback = callback;

        }

        /**
         * Walks the list in order: empty entries are dropped, entries not starting with http are
         * kept unchanged as local paths without checks, and http entries are downloaded, replaced
         * by the launcher icon on failure, and saved under a hashed name. A null list throws
         * inside the try and returns an empty list, and an exception midway keeps the paths
         * gathered so far.
         */
        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(132, 9306, this, new Object[]{params}, ArrayList.class);
                if (patch.skipCheck && !patch.async) {
                    return (ArrayList) patch.payload;
                }
            }
            ArrayList<String> filePaths = new ArrayList<>();
            try {
                Bitmap bitmap;
                for (String item : images) {

                    if(TextUtils.isEmpty(item))
                    {
                        continue;
                    }
                    if(!(item.startsWith("http")||item.startsWith("https")))
                    {
                        filePaths.add(item);
                        continue;
                    }
                    bitmap = RemotePicUtil.downloadBitmap(item, ShareActivity.this.getApplicationContext());

                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    }

                    // Reached with null only when the launcher icon itself cannot be decoded; such
                    // entries are skipped.
                    if (bitmap == null) {
                        continue;
                    } else {
                        String filename = MD5Utils.getMD5Code(item + System.currentTimeMillis()) + ".jpg";
                        filePaths.add(ImageUtil.saveMyBitmap(ConstantKey.PATH_SHARE, filename, bitmap));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return filePaths;
        }

        /**
         * Builds URIs only for paths that exist as files, so a list of one existing path and one
         * missing path gives one URI but two paths.
         */
        @Override
        protected void onPostExecute(ArrayList<String> filePaths) {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(4, 9307, this, new Object[]{filePaths}, Void.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            if (null != callback) {
                ArrayList<Uri> uris = new ArrayList<>();

                for (String item : filePaths) {

                    if (!TextUtils.isEmpty(item) && FileUtil.checkFileExist(item)) { //图片是本地文件
                        uris.add(Uri.fromFile(new File(item)));
                    }
                }
                callback.onResult(uris, filePaths);
            }
        }
    }

    /**
     * uris holds file URIs for existing files only, while multiImage holds every collected path in
     * order.
     */
    interface ILoadMultiImageCallback {
        void onResult(ArrayList<Uri> uris, ArrayList<String> multiImage);
    }


    /**
     * Starts the task with AsyncTask.execute, which runs tasks one at a time on AsyncTask's
     * default executor; the callback fires later on the main thread.
     */
    private void loadImage(String url, ILoadImageCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9289, this, new Object[]{url, callback}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        new LoadImageTask(url, callback).execute();
    }

    /**
     * Same pattern for lists; a null list is accepted and produces empty results.
     */
    private void loadMultiImages(List<String> images, ILoadMultiImageCallback callback) {
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(2, 9290, this, new Object[]{images, callback}, Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        new LoadMultiImageTask(images, callback).execute();
    }

    // QQ 与 QQ空间 分享的回调
    class TencentUiListener implements IUiListener {
        public static MethodTrampoline sMethodTrampoline;

        /**
         * Parses the response's string form as JSON and publishes it with status 0; an invalid
         * JSON string publishes nothing. Unlike onError it does not finish, leaving that to the
         * onResume timer.
         */
        @Override
        public void onComplete(Object response) {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 9308, this, new Object[]{response}, Void.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            try {
                JSONObject jsonObject = new JSONObject(response.toString());

                ShareCallbackDispatcher.publishResult(callbackKey, shareType, 0, jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Packs the error code, detail and message into a JSON object, publishes status 1 and
         * finishes; if a put fails, the fields added before it are still sent.
         */
        @Override
        public void onError(UiError uiError) {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 9309, this, new Object[]{uiError}, Void.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            JSONObject result = new JSONObject();
            try {
                result.put("errorCode", uiError.errorCode);
                result.put("errorDetail", uiError.errorDetail);
                result.put("errorMessage", uiError.errorMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ShareCallbackDispatcher.publishResult(callbackKey, shareType, 1, result);
            finish();
        }

        /**
         * Publishes a cancel for the same callback key and share type without finishing the
         * activity.
         */
        @Override
        public void onCancel() {
            if (sMethodTrampoline != null) {
                PatchSettings patch = sMethodTrampoline.invoke(1, 9310, this, new Object[0], Void.TYPE);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            ShareCallbackDispatcher.publishCancel(callbackKey, shareType);
        }
    }
}
