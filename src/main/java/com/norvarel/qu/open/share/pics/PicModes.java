package com.norvarel.qu.open.share.pics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norvarel.qu.open.share.model.Pic;
import com.norvarel.qu.open.share.model.QMediaMessage;
import com.norvarel.qu.open.share.utils.RemotePicUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * How the picture of a share is made from its description: the background alone (image), the
 * background with a QR code of the url at pos = {x, y, size} (qrcode), or the background with
 * pictures drawn at their pos = {x, y, width, height} (compose).
 */
public enum PicModes {
    IMAGE(QMediaMessage.TYPE_PIC_IMAGE) {
        @Override
        public Bitmap create(Context context, Pic pic, Bitmap background) {
            return background;
        }
    },
    QRCODE(QMediaMessage.TYPE_PIC_QRCODE) {
        @Override
        public Bitmap create(Context context, Pic pic, Bitmap background) {
            // Drawing needs a mutable bitmap, so a copy is drawn on and the background stays
            // unchanged.
            Bitmap result = mutableCopy(background);
            // pos is {x, y, size}; a size of zero or less draws no code and gives the plain copy.
            int size = pic.pos[2];
            Bitmap qrCode = qrCode(pic.url, size);
            if (qrCode != null) {
                new Canvas(result).drawBitmap(qrCode, pic.pos[0], pic.pos[1], null);
            }
            return result;
        }
    },
    COMPOSE(QMediaMessage.TYPE_PIC_COMPOSE) {
        @Override
        public Bitmap create(Context context, Pic pic, Bitmap background) {
            Bitmap result = mutableCopy(background);
            Canvas canvas = new Canvas(result);
            // Null, unavailable or unloadable items are skipped. Loading may go over the network,
            // so this must not run on the main thread.
            for (Pic.PicItem item : pic.image) {
                if (item == null || !item.isAvailable()) {
                    continue;
                }
                Bitmap bitmap = RemotePicUtil.downloadBitmap(item.url, context);
                if (bitmap == null) {
                    continue;
                }
                int x = item.pos[0];
                int y = item.pos[1];
                int width = item.pos[2];
                int height = item.pos[3];
                // isCenter ignores pos[0] and centres the item across the width. For example, a
                // width of 750 and an item of 300 give x = 225.
                if (item.isCenter) {
                    x = (result.getWidth() - width) / 2;
                }
                // The whole bitmap is scaled into the rect, so pos[2] and pos[3] set the drawn
                // size, not the picture's own size.
                canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), null);
            }
            return result;
        }
    };

    private final String type;

    PicModes(String type) {
        this.type = type;
    }

    public abstract Bitmap create(Context context, Pic pic, Bitmap background);

    /**
     * The mode for a pic type; an unknown type gives the background alone.
     */
    public static PicModes pick(String type) {
        for (PicModes mode : values()) {
            if (mode.type.equals(type)) {
                return mode;
            }
        }
        return IMAGE;
    }

    private static Bitmap mutableCopy(Bitmap background) {
        return background.copy(Bitmap.Config.ARGB_8888, true);
    }

    private static Bitmap qrCode(String content, int size) {
        if (size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // MARGIN 1 keeps the white border around the code to one module.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // Asking for size × size makes the matrix exactly that large, with the code scaled
            // inside it.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // One int per pixel: a size of 500 needs 250,000 ints, about 1 MB.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major order: pixel (x, y) sits at y * size + x. Set modules are black
                    // and the rest are white.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
