/*
 * Sends ShareModel content to WeChat chats through the open SDK's IWXAPI. A text share is built
 * and sent at once on the caller's thread. Every other type needs a non-empty imageUrl: its bitmap
 * is fetched inside a ShareImageTask on the ThreadPool, then passed through ThreadUtil.post to a
 * ShareBitmapTask, which picks an image, webpage or video message by shareType. Every request
 * targets the chat session scene and carries a transaction tag made from its kind plus the current
 * time.
 */
package com.norvarel.open.common.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.ToastUtils;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.common.R;
import com.norvarel.open.common.utils.ImageUtils;
import com.norvarel.open.common.utils.ResourceUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.ui.imageloader.ImageConfigFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@QkServiceDeclare(
        api = ShareService.class
        , singleton = true
)
public class ShareServiceImpl implements ShareService {
    public static MethodTrampoline sMethodTrampoline;

    //缩略图边长
    private final int THUMB_SIZE = 150;

    /**
     * One IWXAPI shared by every send path; it stays null until ensureApi creates it.
     */
    private IWXAPI api;

    public ShareServiceImpl() {
        // Creating the API here means the first share finds it ready. The later ensureApi calls in
        // the send paths do nothing unless a trampoline skipped this call and left api null.
        ensureApi();
    }

    private void ensureApi() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 5178, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // The null check keeps a single IWXAPI per instance and makes repeated calls cheap. The
        // API is built with App.get() rather than the caller's Context.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(App.get(), "YOUR_WECHAT_APP_ID", true);
        }
    }

    @Override
    public void share(Context context, ShareModel shareModel) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 5179, this, new Object[]{context, shareModel}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // A null model is ignored silently, with no toast or callback.
        if (shareModel == null) {
            return;
        }
        ensureApi();
        // Text needs no image, so it is sent immediately. Types 2, 3 and 4, and any other value,
        // go through the image path.
        if (shareModel.shareType == ShareModel.SHARE_TYPE_TEXT) {
            shareText(shareModel);
        } else {
            final String imageUrl = shareModel.imageUrl;
            // An empty or null imageUrl means nothing is shared for image, link or video types,
            // even though link and video also carry shareLinkUrl.
            if (!TextUtils.isEmpty(imageUrl)) {
                ThreadPool.getInstance().execute(new ShareImageTask(this, context, imageUrl, shareModel));
            }
        }
    }

    /**
     * Runs inside ShareImageTask because getBitmap returns the image directly rather than through
     * a callback. A null bitmap ends the share without feedback; otherwise work continues in a
     * ShareBitmapTask posted through ThreadUtil.
     */
    final void loadImageAndShare(Context context, String imageUrl, ShareModel shareModel) {
        Bitmap bitmap = ImageConfigFactory.fromContext(context)
                .setUrl(imageUrl)
                .getBitmap();
        if (bitmap != null) {
            ThreadUtil.post(new ShareBitmapTask(this, shareModel, bitmap));
        }
    }

    /**
     * Dispatches on shareType: 2 sends the bitmap itself as an image, 4 a webpage and 3 a video,
     * both using the bitmap as a thumbnail. Any other value, including the default 0, falls
     * through and nothing is sent.
     */
    final void shareBitmap(ShareModel shareModel, Bitmap bitmap) {
        if (shareModel.shareType == ShareModel.SHARE_TYPE_IMAGE) {
            shareImage(bitmap);
        } else if (shareModel.shareType == ShareModel.SHARE_TYPE_LINK) {
            shareWebpage(shareModel, bitmap);
        } else if (shareModel.shareType == ShareModel.SHARE_TYPE_VIDEO) {
            shareVideo(shareModel, bitmap);
        }
    }

    //分享webpage
    private void shareWebpage(ShareModel shareModel, Bitmap bitmap) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 5180, this, new Object[]{shareModel, bitmap}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Only this path checks that the WeChat app is installed. When it is not, a long toast
        // shows the no_install_wx string and nothing is sent.
        if (shareModel != null && bitmap != null) {
            if (!api.isWXAppInstalled()) {
                ToastUtils.showLongToast(ResourceUtils.getString(R.string.no_install_wx));
                return;
            }

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareModel.shareLinkUrl; //设置要跳转的地址

            WXMediaMessage msg = new WXMediaMessage(webpage); //用WXWebpageObject对象初始化一个WXMediaMessage对象
            msg.title = shareModel.title;
            msg.description = shareModel.description;
            // The thumbnail is compressed from the full bitmap, not from a scaled copy as in
            // shareImage. A null result aborts the share silently.
            msg.thumbData = ImageUtils.compressBitmap(bitmap, true, 32);
            if (msg.thumbData == null) {
                return;
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    /**
     * Builds a transaction tag from the kind and the current millisecond. For example, type "img"
     * at time 1234 gives "img1234", and a null type gives just "1234".
     */
    private String createTransaction(String type) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 5181, this, new Object[]{type}, String.class);
            if (settings.skipCheck && !settings.async) {
                return (String) settings.payload;
            }
        }
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //分享视频
    private void shareVideo(ShareModel shareModel, Bitmap bitmap) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 5182, this, new Object[]{shareModel, bitmap}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        // Unlike shareWebpage, this path re-runs ensureApi before it uses api.
        ensureApi();
        if (shareModel != null) {
            if (bitmap == null) {
                showDebugToast("分享视频的时候，bitmap 为空");
                return;
            }

            // shareLinkUrl serves as the video URL here. An empty value stops the share, with only
            // a debug toast.
            if (TextUtils.isEmpty(shareModel.shareLinkUrl)) {
                showDebugToast("分享视频的时候，视频地址 shareLinkUrl 为空");
                return;
            }

            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = shareModel.shareLinkUrl;

            WXMediaMessage msg = new WXMediaMessage(videoObject);
            msg.title = shareModel.title;
            msg.description = shareModel.description;
            msg.thumbData = ImageUtils.compressBitmap(bitmap, true, 32);
            if (msg.thumbData == null) {
                return;
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("video");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
    }

    //分享文本
    private void shareText(ShareModel shareModel) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 5183, this, new Object[]{shareModel}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (shareModel == null) {
            return;
        }

        // description is both the message text and the message description, so an empty one stops
        // the share before any API work.
        if (TextUtils.isEmpty(shareModel.description)) {
            showDebugToast("分享文字的时候，description 为空");
            return;
        }

        ensureApi();

        WXTextObject textObject = new WXTextObject();
        textObject.text = shareModel.description;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = shareModel.description;
        msg.mediaTagName = "我是mediaTagName啊";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("text");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    //分享图片
    private void shareImage(Bitmap bitmap) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 5184, this, new Object[]{bitmap}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (bitmap == null) {
            showDebugToast("分享图片的时候，图片为空");
            return;
        }
        ensureApi();

        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // createScaledBitmap forces exactly 150 by 150 pixels with filtering, so a 300 by 150
        // source is squeezed to half its width rather than cropped. That scaled copy is what gets
        // compressed into thumbData.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = ImageUtils.compressBitmap(thumbBitmap, true, 32);
        if (msg.thumbData == null) {
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * showDebugToast uses this result to decide whether to display its message.
     */
    private boolean isDebugBuild() {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 5185, this, new Object[0], boolean.class);
            if (settings.skipCheck && !settings.async) {
                return (Boolean) settings.payload;
            }
        }
        return TextUtils.equals("online", "dev");
    }

    /**
     * Handles every invalid-input exit in the text, image and video paths. The message appears
     * only when isDebugBuild returns true; otherwise the failure is silent.
     */
    private void showDebugToast(String msg) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(2, 5186, this, new Object[]{msg}, void.class);
            if (settings.skipCheck && !settings.async) {
                return;
            }
        }
        if (isDebugBuild()) {
            ToastUtils.showToast(msg);
        }
    }
}
