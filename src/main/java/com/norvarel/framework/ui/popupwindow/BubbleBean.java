/*
 * Plain holder for the settings that SimpleBubbleImageView.setBubbleBean copies into the view.
 * That method reads arrowSize as dp and converts it, but uses radius as pixels unchanged.
 * direction and alignment take the integer codes that SimpleBubbleImageView.onDraw switches on.
 */
package com.norvarel.framework.ui.popupwindow;

public class BubbleBean {
    private int radius;
    private int direction;
    private int alignment;
    private int arrowSize;

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getArrowSize() {
        return arrowSize;
    }

    public void setArrowSize(int arrowSize) {
        this.arrowSize = arrowSize;
    }
}
