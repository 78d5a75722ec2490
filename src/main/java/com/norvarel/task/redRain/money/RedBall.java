/*
 * Models one falling packet drawn on a canvas. bind() gives it a bitmap and a gold value, picks
 * its fall speed from the gold and places it just above the top at a random horizontal spot. Each
 * update() moves it down by speed until top passes priority, and a tap also plays a sound. Both
 * ways end in recycle(), which hides the ball and reports it to the BallListener before clearing
 * gold.
 */
package com.norvarel.task.redRain.money;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.common.spi.ring.RingService;
import com.norvarel.task.R;
import com.norvarel.task.redRain.base.DrawItem;

import java.util.Random;

/**
 * @class 红包/金币
 */
public class RedBall extends DrawItem {


    private Bitmap image;
    private int speed;

    private int bottomMargin = -1;
    private int landingY;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Random random = new Random();
    private BallListener listener;
    /**
     * The listener reads this during onBallFinished, so recycle() clears it only after that call.
     */
    public int gold;

    public RedBall(int containerWidth, int containerHeight, Resources res, int bottomMargin, BallListener listener) {
        super(containerWidth, containerHeight, res);
        this.bottomMargin = bottomMargin;
        this.listener = listener;
    }

    public RedBall bind(Bitmap bitmap, int gold) {
        this.image = bitmap;
        computeSpeed(gold);
        this.gold = gold;
        resetPosition();
        if (bitmap != null) {
            landingY = priority - bottomMargin - bitmap.getHeight();
        }
        return this;
    }

    /**
     * 计算落下速度
     */
    private void computeSpeed(int gold) {
        // More gold falls faster: gold 3 moves 35 per update, and gold 0 or below moves 20.
        if (gold >= 5) {
            speed = 60;
        } else if (gold >= 4) {
            speed = 40;
        } else if (gold >= 3) {
            speed = 35;
        } else if (gold >= 2) {
            speed = 30;
        } else if (gold >= 1) {
            speed = 20;
        } else {
            speed = 20;
        }
    }

    /**
     * 初始化位置
     */
    private void resetPosition() {
        if (image != null) {
            width = image.getWidth();
            height = image.getHeight();
            // left is drawn at random from [0, index - width - 20), and top = -height starts the
            // ball wholly above the canvas.
            left = random.nextInt(index - width - 20);
            top = -height;
        }
    }

    /**
     * 绘制红包的方法
     */
    @Override
    public void drawItem(Canvas c) {
        // recycle() sets left to 0, so a finished ball is skipped here.
        if (left > 0) {
            if (image != null) {
                c.drawBitmap(this.image, this.left, this.top, this.paint);
            }
        }
    }


    /**
     * 处理红包下落效果
     */
    @Override
    public void update() {
        top += speed;
        if (top > priority) { //落到底部
            recycle(false, null);
        }
    }

    /**
     * 回收
     */
    public void onTap(final MotionEvent event) {
        RingService ser = QKServiceManager.getService(RingService.class);
        ser.playRing(R.raw.click_red_rain, false);
        recycle(true, event);
    }

    private void recycle(boolean collected, MotionEvent event) {
        left = 0;
        image = null;
        if (listener != null) {
            listener.onBallFinished(this, collected, event);
        }
        gold = 0;
    }

    public interface BallListener {
        void onBallFinished(RedBall redBall, boolean collected, MotionEvent event);
    }

}
