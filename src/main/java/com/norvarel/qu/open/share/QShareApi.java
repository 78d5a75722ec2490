/*
 * Turns a share request, either a JSON string from a web bridge or a typed QMediaMessage, into a
 * ShareModel and hands it to ShareActivity, while a second group of static helpers sends plain
 * Android ACTION_SEND intents straight to a target app. sendReqByBridge and sendReq both end in
 * shareCustom, which calls share at once when there are no pics, or first renders each Pic and
 * saves it as a JPEG on a pool thread. share packs the fields into a Bundle and registers the
 * callback in ShareCallbackDispatcher under a hash string that also goes into the bundle. Every
 * method first consults sMethodTrampoline and returns early when its answer has skipCheck set and
 * async clear.
 */
package com.norvarel.qu.open.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.qu.open.share.model.MiniProgram;
import com.norvarel.qu.open.share.model.Pic;
import com.norvarel.qu.open.share.model.QImageObject;
import com.norvarel.qu.open.share.model.QLinkObject;
import com.norvarel.qu.open.share.model.QMediaMessage;
import com.norvarel.qu.open.share.model.QTextImageObject;
import com.norvarel.qu.open.share.model.QTextObject;
import com.norvarel.qu.open.share.model.ShareModel;
import com.norvarel.qu.open.share.model.SharePlatform;
import com.norvarel.qu.open.share.pics.PicModes;
import com.norvarel.qu.open.share.utils.ConstantKey;
import com.norvarel.qu.open.share.utils.FileUtil;
import com.norvarel.qu.open.share.utils.ImageUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.share.utils.MD5Utils;
import com.norvarel.qu.open.share.utils.RemotePicUtil;
import com.norvarel.qu.open.share.utils.ShareAppManager;
import com.norvarel.qu.open.share.utils.ShareCallbackDispatcher;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QShareApi {

    /**
     * Null until init is first called; init stores the config even when it is null or fails
     * valid(), and only getAppidConfig reads it back.
     */
    private static ShareAppidConfig sConfig;
    private static volatile boolean inited = false;
    /**
     * When non-null, each static method passes its arguments to invoke with its own id and returns
     * early, with the payload as its result where it has one.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Synchronized on QShareApi.class; a later call replaces the config stored by an earlier one.
     */
    public synchronized static void init(ShareAppidConfig config) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(41, 9245, null, new Object[]{config}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // A null or invalid config is only logged, not rejected: it is still stored below, so
        // getAppidConfig returns it as given.
        if (config == null || !config.valid()) {
            Log.e("QShareApi", "Init with invalid config:" + config);
        }
        sConfig = config;
    }

    public static void sendReqByBridge(final Activity activity, final String params, final QShareCallback callback) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9246, null, new Object[]{activity, params, callback}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Null or empty params is reported through shareError with share type 0; callback is
        // called without a null check, so it must be non-null.
        if (TextUtils.isEmpty(params)) {
            callback.shareError(0, new InvalidParameterException("param string is null"));
            return;
        }
        // toObj maps the JSON onto ShareModel fields; if it returns null, shareCustom reports that
        // as a null share model through the callback.
        shareCustom(activity, JSONUtils.toObj(params, ShareModel.class), callback);
    }

    /**
     * Unlike sendReqByBridge, invalid input here throws InvalidParameterException to the caller
     * instead of going to the callback.
     */
    public static void sendReq(Activity activity, QMediaMessage mediaMessage, QShareCallback callback) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9247, null, new Object[]{activity, mediaMessage, callback}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (mediaMessage == null) {
            throw new InvalidParameterException("No mediaMessage specified");
        }

        if (mediaMessage.mediaObject == null) {
            throw new InvalidParameterException("No mediaObject specified");
        }

        // checkArgs is the media object's own validation; failing it stops the share before any
        // ShareModel is built.
        if (!mediaMessage.mediaObject.checkArgs()) {
            throw new InvalidParameterException("Invalid mediaObject");
        }

        QMediaMessage.IMediaObject object = mediaMessage.mediaObject;
        final int type = object.getType();

        // target, wayType and imgUrl come from the message itself for every type; the rest depends
        // on the media object's type.
        ShareModel model = new ShareModel();
        model.target = mediaMessage.target;
        model.wayType = mediaMessage.wayType;
        model.imgUrl = mediaMessage.imgUrl;

        model.type = object.getType();
        // The type picks the cast: 1 image, 2 text, 3 link, 4 text with image. Text objects set no
        // pics, so a text share goes straight to share without the image pass. A type outside 1 to
        // 4 leaves title, desc, link and pics unset but is still passed on.
        switch (type) {
            case 1:
                QImageObject imageObject = (QImageObject) object;
                model.pics = imageObject.pics;
                model.title = imageObject.title;
                model.desc = imageObject.desc;
                model.link = imageObject.link;
                break;
            case 3:
                QLinkObject linkObject = (QLinkObject) object;
                model.pics = linkObject.pics;
                model.title = linkObject.title;
                model.desc = linkObject.desc;
                model.link = linkObject.link;
                break;
            case 2:
                QTextObject textObject = (QTextObject) object;
                model.title = textObject.title;
                model.desc = textObject.desc;
                model.link = textObject.link;
                break;
            case 4:
                QTextImageObject textImageObject = (QTextImageObject) object;
                model.pics = textImageObject.pics;
                model.title = textImageObject.title;
                model.desc = textImageObject.desc;
                model.link = textImageObject.link;
                break;
        }

        shareCustom(activity, model, callback);
    }

    /**
     * Case-insensitive, so "SYS" or "Sys" also count; a null wayType gives false, since
     * equalsIgnoreCase returns false for a null argument.
     */
    private static boolean isSys(String wayType) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 9248, null, new Object[]{wayType}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        return "sys".equalsIgnoreCase(wayType);
    }

    /**
     * A null context is reported with the model's target as the share type, or 0 when the model is
     * null too; a null model alone is reported with 0.
     */
    private static void shareCustom(final Context context, final ShareModel shareModel, final QShareCallback callback) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 9249, null, new Object[]{context, shareModel, callback}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (context == null) {
            callback.shareError(shareModel == null ? 0 : shareModel.target, new InvalidParameterException("context is null"));
            return;
        }

        if (shareModel == null) {
            callback.shareError(0, new InvalidParameterException("sharemodel is null"));
            return;
        }

        // With no pics nothing needs rendering, so share runs on the calling thread and receives a
        // null image list.
        if (shareModel.pics == null || shareModel.pics.isEmpty()) {
            share(context, shareModel.title, shareModel.desc, shareModel.link, shareModel.imgUrl, null, shareModel.target, shareModel.type, isSys(shareModel.wayType), shareModel.miniProgram, callback);
            return;
        }

        // Download, rendering and saving run on AsyncTask.THREAD_POOL_EXECUTOR, so this method
        // returns at once and share, with its startActivity, is later called from a pool thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            // The anonymous Runnable has its own static trampoline field, separate from
            // QShareApi's; run and ensureShareResDir check it.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchSettings = trampoline.invoke(1, 9258, this, new Object[0], void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // Runs before any image is saved, so files left in the share directory by an
                // earlier share are removed first.
                ensureShareResDir(ConstantKey.PATH_SHARE);

                try {
                    List<Pic> pics = shareModel.pics;
                    ArrayList<String> images = new ArrayList<>();
                    // A pic that renders to null or to a recycled bitmap, or whose save yields no
                    // existing file, is skipped; the share still goes ahead with the images that
                    // did save, possibly none.
                    for (Pic pic : pics) {
                        final Bitmap bitmap = processImages(context, pic, shareModel);
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The file name is the MD5 code of the current time in milliseconds as
                            // a decimal string, followed by ".jpg".
                            final String fileName = MD5Utils.getMD5Code(String.valueOf(System.currentTimeMillis())) + ".jpg";
                            final String path = ImageUtil.saveMyBitmap(ConstantKey.PATH_SHARE, fileName, bitmap);
                            if (!TextUtils.isEmpty(path) && FileUtil.checkFileExist(path)) {
                                images.add(path);
                            }
                        }
                    }
                    // images may be empty here, in which case share leaves the images key out of
                    // the bundle.
                    share(context, shareModel.title, shareModel.desc, shareModel.link, shareModel.imgUrl, images, shareModel.target, shareModel.type, isSys(shareModel.wayType), shareModel.miniProgram, callback);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            // Leaves dir as an existing, empty directory: a plain file with that name is deleted,
            // the directory is created if missing, then its contents are deleted.
            private void ensureShareResDir(String dir) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchSettings = trampoline.invoke(2, 9259, this, new Object[]{dir}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                File file = new File(dir);
                if (file.exists() && !file.isDirectory()) {
                    FileUtil.delete(file);
                }
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileUtil.deleteAllFiles(new File(dir));
            }
        });
    }

    /**
     * Returns null for a null or unavailable pic; otherwise the background is fetched first and
     * PicModes.pick(pic.type) chooses how the pic is composed onto it. Exceptions from the mode
     * propagate to run's catch.
     */
    private static Bitmap processImages(Context context, Pic pic, ShareModel shareModel) throws Exception {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 9250, null, new Object[]{context, pic, shareModel}, Bitmap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Bitmap) patchSettings.payload;
            }
        }
        if (pic == null || !pic.isAvailable()) {
            return null;
        }
        final Bitmap backgroundBitmap = prepareBackgroundPic(context, pic);
        final PicModes mode = PicModes.pick(pic.type);
        final Bitmap finalBitmap = mode.create(context, pic, backgroundBitmap);
        return finalBitmap;
    }

    /**
     * Falls back to a flat bitmap filled with bgColor when the background download returns null,
     * so a pic has a background to draw on.
     */
    private static Bitmap prepareBackgroundPic(Context context, Pic pic) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(10, 9251, null, new Object[]{context, pic}, Bitmap.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Bitmap) patchSettings.payload;
            }
        }
        Bitmap bitmap = RemotePicUtil.downloadBitmap(pic.background, context);
        if (bitmap == null) {
            int bgColor = 0xDDDDDD;
            // 200 * 200 = 40000 ints, one per pixel, read row by row by createBitmap as a 200 by
            // 200 image.
            final int[] pixels = new int[200 * 200];
            Arrays.fill(pixels, bgColor);
            bitmap = Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.RGB_565);
        }
        return bitmap;
    }

    /**
     * Returns whatever init stored, which may be null or a config that failed valid().
     */
    public static ShareAppidConfig getAppidConfig() {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9252, null, new Object[0], ShareAppidConfig.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (ShareAppidConfig) patchSettings.payload;
            }
        }
        return sConfig;
    }

    /**
     * Packs the share into a bundle; the rest of the work happens in ShareActivity.
     */
    public static void share(Context context,
                             String title,
                             String description,
                             String link,
                             String shareImage,
                             ArrayList<String> shareImages,
                             int shareType,
                             int contentType,
                             boolean isSys,
                             MiniProgram miniProgram,
                             QShareCallback callback) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9253, null,
                    new Object[]{context, title, description, link, shareImage, shareImages, new Integer(shareType),
                            new Integer(contentType), new Boolean(isSys), miniProgram, callback}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        try {
            // Unlike shareMsg, this sets no FLAG_ACTIVITY_NEW_TASK, so the caller passes an
            // Activity context, as sendReq and sendReqByBridge do.
            Intent intent = new Intent(context, ShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("key.share.title", title);
            bundle.putString("key.share.description", description);
            bundle.putString("key.share.link", link);
            bundle.putString("key.share.image", shareImage);
            // The images key is set only for a non-empty list, so ShareActivity finds it missing
            // both when there were no pics and when every pic failed to save.
            if (shareImages != null && !shareImages.isEmpty()) {
                bundle.putStringArrayList("key.share.images", shareImages);

            }
            bundle.putInt("key.share.type", shareType);
            bundle.putInt("key.share.content.type", contentType);
            bundle.putBoolean("key.share.is.sys", isSys);
            // The callback's identity hash, as a string, is the lookup key; a null callback gives
            // "0". Registering before startActivity means the entry exists by the time
            // ShareActivity starts.
            final String hash = System.identityHashCode(callback) + "";
            bundle.putString("key.share.callback", hash);
            bundle.putSerializable("key.share.wx.mini.program", miniProgram);
            ShareCallbackDispatcher.register(hash, callback);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * 分享图片形式
     *
     * @param context
     * @param shareType
     * @param file
     * @param description 有的应用会显示，如微信的朋友圈
     */
    public static void shareImage(Context context, int shareType, String file, String description) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9254, null, new Object[]{context, new Integer(shareType), file, description}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            if (!TextUtils.isEmpty(description)) {
                // The custom "Kdescription" extra is added only for non-empty text.
                share.putExtra("Kdescription", description);
            }
            // An exact component is used when ShareAppManager knows one for shareType; otherwise
            // the intent is limited to that type's package.
            ComponentName componentName = ShareAppManager.getComponentNameByType(shareType);
            if (componentName != null) {
                share.setComponent(componentName);
            } else {
                share.setPackage(ShareAppManager.getPackageNameByType(shareType));
            }
            Uri uri = Uri.fromFile(new File(file));
            share.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(share);
        } catch (Exception e) {
        }
    }

    /**
     * 多张图片
     *
     * @param context
     * @param shareType
     * @param uris
     * @param description
     */
    public static void shareMultiImages(Context context, int shareType, ArrayList<Uri> uris, String description) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9255, null, new Object[]{context, new Integer(shareType), uris, description}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            // uris is passed to the intent as given; the only text it may carry is the
            // description.
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            if (!TextUtils.isEmpty(description)) {
                // The description is added only for SharePlatform.SHARE_TIMELINE, whereas
                // shareImage adds it for any target.
                if (shareType == SharePlatform.SHARE_TIMELINE) {
                    intent.putExtra("Kdescription", description);
                }
            }

            ComponentName componentName = ShareAppManager.getComponentNameByType(shareType);
            if (componentName != null) {
                intent.setComponent(componentName);
            } else {
                intent.setPackage(ShareAppManager.getPackageNameByType(shareType));
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 纯文本
     *
     * @param context
     * @param shareType
     * @param content
     */
    public static void shareText(Context context, int shareType, String content) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9256, null, new Object[]{context, new Integer(shareType), content}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Targets the app the same way as shareImage: exact component if known, else the
            // package for shareType.
            ComponentName componentName = ShareAppManager.getComponentNameByType(shareType);
            if (componentName != null) {
                intent.setComponent(componentName);
            } else {
                intent.setPackage(ShareAppManager.getPackageNameByType(shareType));
            }
            // content goes in as EXTRA_TEXT even when null or empty; failures are swallowed
            // silently.
            intent.putExtra(Intent.EXTRA_TEXT, content);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 文本内容+图片
     *
     * @param context
     * @param title
     * @param content
     * @param detailUrl
     * @param imagePath 图片路径
     */
    public static void shareMsg(Context context, String title, String content,
                                String detailUrl, String imagePath) {
        MethodTrampoline sMethodTrampoline = QShareApi.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(9, 9257, null, new Object[]{context, title, content, detailUrl, imagePath}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imagePath == null || imagePath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imagePath);
            // When the path is set but names no existing file, no type is set and the intent goes
            // out without a stream.
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/*");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        // content goes in as the subject and detailUrl as the text; title is used only as the
        // chooser title.
        intent.putExtra(Intent.EXTRA_SUBJECT, content);
        intent.putExtra(Intent.EXTRA_TEXT, detailUrl);
        // NEW_TASK lets this start from a non-Activity context; with no try/catch here, an
        // exception from startActivity reaches the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, title));
    }

}
