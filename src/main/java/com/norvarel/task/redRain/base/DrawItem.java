/*
 * Base for one falling item: subclasses move it in update and paint it in drawItem, while the
 * stored left, top, width and height give contains the item's hit box for touch tests. index,
 * priority and resources are only stored here for subclasses to use.
 */
package com.norvarel.task.redRain.base;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 每一个item自己自己的功能
 * 包括移动的逻辑等等
 */
public abstract class DrawItem {
    public static MethodTrampoline sMethodTrampoline;

    protected int left;
    protected int top;
    protected int width;
    protected int height;
    protected int index;

    protected Resources resources;

    protected int priority;

    public DrawItem(int index, int priority, Resources resources) {
        this.index = index;
        this.priority = priority;
        this.resources = resources;
    }

    /** 更新item的显示 */
    public abstract void update();

    /** 绘制黄金雨 */
    public abstract void drawItem(Canvas canvas);

    /**
     * 点击的坐标是否在黄金雨的范围之类
     * @param x 点击的x轴
     * @param y 点击的y轴
     * @return boolean
     */
    public boolean contains(int x, int y) {
        MethodTrampoline trampoline = DrawItem.sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12855, this,
                    new Object[]{new Integer(x), new Integer(y)}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                // A patched result replaces the bounds test completely.
                return (Boolean) patch.payload;
            }
        }
        // Both edges are exclusive: with left 10 and width 20, x from 11 to 29 is inside, while 10
        // and 30 are not; y is tested the same way against top and height.
        boolean xIn = (x > left) && (x < (left + width));
        boolean yIn = (y > top) && (y < (top + height));

        return xIn && yIn;
    }

}
