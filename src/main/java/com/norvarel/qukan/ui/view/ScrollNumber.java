/*
 * Shows one digit that rolls to another like an odometer wheel. animateTo sets the start, target,
 * step count and neighbouring digit. From then on, onDraw and scrollRunnable drive each other:
 * while the current digit differs from the target, each draw posts the runnable, which lowers
 * offset by an eased amount and invalidates. Once offset reaches -1, onDraw advances the digit
 * with wrap-around. drawDigits paints the current and next digit, shifted by offset and
 * cross-faded. setText switches to static text by setting targetIndex to -1. Each method first
 * defers to sMethodTrampoline when it is set.
 */
package com.norvarel.qukan.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

public class ScrollNumber
extends View {

    public static MethodTrampoline sMethodTrampoline;
    /**
     * The text drawn in static mode. drawDigits also overwrites it with the current digit, so
     * getmText follows the roll.
     */
    private String text = "0";
    private float textX;
    /**
     * currentIndex, targetIndex and nextIndex all index into digits; a targetIndex of -1 means
     * static text mode.
     */
    private int currentIndex;
    private int targetIndex;
    private int nextIndex;
    private int textHeight;
    /**
     * Total steps of the current roll; it only scales the easing in scrollRunnable.
     */
    private int steps;
    /**
     * Scroll distance as a fraction of one text height, which onDraw keeps between 0 and -1. A
     * value of -0.5 means halfway to the next digit.
     */
    private float offset;
    private int textColor = Color.GRAY;
    private Interpolator interpolator;
    private Paint paint;
    private Paint nextPaint;
    private Rect textBounds;
    ScollrOrientation orientation = ScollrOrientation.top;
    /**
     * Ten entries, each holding the digit equal to its index, so digits.size() of 10 is the
     * wrap-around length.
     */
    List<String> digits = new ArrayList<String>(){
        {
            this.add("0");
            this.add("1");
            this.add("2");
            this.add("3");
            this.add("4");
            this.add("5");
            this.add("6");
            this.add("7");
            this.add("8");
            this.add("9");
        }
    };
    private Runnable scrollRunnable = new Runnable(){
        public static MethodTrampoline sMethodTrampoline;

        public void run() {
            if (sMethodTrampoline != null) {
                PatchSettings ts = sMethodTrampoline.invoke(1, 12467, this, new Object[0], Void.TYPE);
                if (ts.skipCheck && !ts.async) {
                    return;
                }
            }
            // x is the share of the roll still left: the remaining steps, counted with wrap-around
            // the same way as in animateTo, divided by steps.
            double x = (ScrollNumber.this.orientation == ScollrOrientation.top ? (double)(ScrollNumber.this.targetIndex > ScrollNumber.this.currentIndex ? ScrollNumber.this.targetIndex - ScrollNumber.this.currentIndex : ScrollNumber.this.digits.size() - ScrollNumber.this.currentIndex + ScrollNumber.this.targetIndex) : (double)(ScrollNumber.this.currentIndex > ScrollNumber.this.targetIndex ? ScrollNumber.this.currentIndex - ScrollNumber.this.targetIndex : ScrollNumber.this.digits.size() - ScrollNumber.this.targetIndex + ScrollNumber.this.currentIndex)) * 1.0 / (double)ScrollNumber.this.steps;
            float step = ScrollNumber.this.interpolator.getInterpolation((float)(1.0 - x));
            // The eased progress 1-x goes in. With the default interpolator, the first step lowers
            // offset by (0.3+1)*0.15 = 0.195. The last step of a four-step roll, where 1-x is 0.75
            // and step is about 0.85, lowers it by about 0.067. The roll therefore starts fast and
            // slows down.
            ScrollNumber.this.offset = (float)((double)ScrollNumber.this.offset - (0.3 + (double)(1.0f - step)) * 0.15000000596046448);
            ScrollNumber.this.invalidate();
        }
    };

    public ScrollNumber(Context context) {
        this(context, null);
    }

    public ScrollNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setScrolltype(ScollrOrientation type) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12450, this, new Object[]{type}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        this.orientation = type;
    }

    public ScrollNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.interpolator = new AccelerateDecelerateInterpolator();
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textBounds = new Rect();
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(30.0f);
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setColor(this.textColor);
        this.nextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.nextPaint.setTextAlign(Paint.Align.CENTER);
        this.nextPaint.setTextSize(30.0f);
        this.nextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.nextPaint.setColor(this.textColor);
        this.updateTextHeight();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(4, 12451, this, new Object[]{Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        // The view is three text heights tall, so the next digit has a free row to slide in from
        // either above or below the baseline row.
        this.setMeasuredDimension(this.measureWidth(widthMeasureSpec), this.textHeight * 3);
        // Half the width inside the padding; >>> 1 halves the non-negative int.
        this.textX = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight() >>> 1;
    }

    public void setNumber(int num) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12452, this, new Object[]{num}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        // The roll starts from the digit now shown; animateTo ignores values above 9.
        this.animateTo(this.currentIndex, num);
    }

    // 滚动一整圈再加上指定的步数
    public void startScroll(int step) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12453, this, new Object[]{step}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        // Here steps only scales the easing; the roll still stops when currentIndex meets
        // targetIndex. While targetIndex is -1, onDraw draws static text and does not post the
        // runnable again.
        this.steps = this.digits.size() + step;
        this.advanceIndex();
        this.postDelayed(this.scrollRunnable, 0);
    }

    public void animateTo(int from, int targetIndex) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12454, this, new Object[]{from, targetIndex}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        // Targets above the last digit are ignored.
        if (targetIndex > this.digits.size() - 1) {
            return;
        }
        // When the target equals the current digit there is nothing to roll. The text is reset
        // only if it no longer matches that digit, for example after setText(String).
        if (this.currentIndex == targetIndex) {
            if (!this.getmText().equals(this.digits.get(targetIndex))) {
                this.setText(targetIndex);
            }
            return;
        }
        this.offset = 0.0f;
        this.currentIndex = from;
        this.targetIndex = targetIndex;
        if (this.orientation == ScollrOrientation.top) {
            // Example: current 8 and target 2 give 10-8+2 = 4 steps (8,9,0,1,2). nextIndex is the
            // digit after current, and 9 wraps to 0.
            this.steps = this.targetIndex > this.currentIndex ? this.targetIndex - this.currentIndex : this.digits.size() - this.currentIndex + this.targetIndex;
            this.nextIndex = this.currentIndex + 1 < this.digits.size() ? this.currentIndex + 1 : 0;
        } else {
            // Rolling down counts backwards: current 2 and target 8 give 10-8+2 = 4 steps
            // (2,1,0,9,8). pre turns a current of 0 into 10, so nextIndex becomes 9; otherwise
            // nextIndex is current-1.
            int pre = this.currentIndex - 1 < 0 ? this.digits.size() : this.currentIndex;
            this.steps = this.currentIndex > this.targetIndex ? this.currentIndex - this.targetIndex : this.digits.size() - this.targetIndex + this.currentIndex;
            this.nextIndex = pre - 1;
        }
        // The width is fitted to a single "0", since only one digit shows during a roll.
        this.adjustWidthForText("0");
        this.invalidate();
    }

    public void setText(String text) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12455, this, new Object[]{text}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        // -1 makes onDraw draw this text as it is, with no roll, until the next animateTo.
        this.targetIndex = -1;
        this.text = text;
        this.adjustWidthForText(this.text);
        this.invalidate();
    }

    public void setText(int num) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12456, this, new Object[]{num}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        if (num > this.digits.size() - 1) {
            return;
        }
        // Also moves currentIndex, so the next setNumber rolls from this digit.
        this.targetIndex = -1;
        this.currentIndex = num;
        this.text = this.digits.get(num);
        this.adjustWidthForText(this.text);
        this.invalidate();
    }

    private int measureWidth(int measureSpec) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(2, 12457, this, new Object[]{measureSpec}, Integer.TYPE);
            if (ts.skipCheck && !ts.async) {
                return (Integer)ts.payload;
            }
        }
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        int result = 0;
        // Integer.MIN_VALUE is MeasureSpec.AT_MOST and 0 is UNSPECIFIED; in both, the content
        // width is that of a "0", and AT_MOST then caps it at the offered size. 1073741824 is
        // EXACTLY, which takes the offered size. Padding is added afterwards in every mode.
        if (mode == Integer.MIN_VALUE || mode == 0) {
            this.paint.getTextBounds("0", 0, 1, this.textBounds);
            result = this.textBounds.width();
        } else if (1073741824 == mode) {
            result = size;
        }
        if (mode == Integer.MIN_VALUE) {
            result = Math.min(result, size);
        }
        return result + this.getPaddingLeft() + this.getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(4, 12458, this, new Object[]{canvas}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        // Static mode puts the baseline at two text heights, the same row the roll uses at rest.
        if (this.targetIndex == -1) {
            this.paint.setAlpha(255);
            this.nextPaint.setAlpha(0);
            canvas.drawText(this.text, this.textX, (float)(this.textHeight * 2), this.paint);
            return;
        }
        // Once offset passes a full text height, it is reset and the next digit becomes current,
        // so drawing restarts with the new pair. A positive offset is clamped to 0.
        if (this.offset <= -1.0f) {
            this.offset = 0.0f;
            this.advanceIndex();
        } else if (this.offset >= 0.0f) {
            this.offset = 0.0f;
        }
        if (this.currentIndex != this.targetIndex) {
            // Posting from each draw keeps the loop going: the runnable changes offset and
            // invalidates, which calls onDraw again, until currentIndex reaches targetIndex.
            this.postDelayed(this.scrollRunnable, 0);
            // Cross-fade example: at offset -0.4 the current digit gets alpha 153 and the next
            // digit gets 102.
            this.paint.setAlpha((int)( (1.0f - Math.abs(this.offset)) * 255.0f));
            this.nextPaint.setAlpha((int)(Math.abs(this.offset) * 255.0f));
            this.drawDigits(canvas, this.offset * (float)this.textHeight);
        } else {
            this.paint.setAlpha(255);
            this.nextPaint.setAlpha(0);
            this.drawDigits(canvas, 0.0f);
        }
    }

    private void drawDigits(Canvas canvas, float offset) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(2, 12459, this, new Object[]{canvas, Float.valueOf(offset)}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        int nextOffset;
        int currentOffset;
        // Top: the current baseline moves up from 2h toward h, and the next digit follows one
        // height below, from 3h toward 2h. Bottom mirrors this: the current digit moves down and
        // the next one comes from one height above.
        if (this.orientation == ScollrOrientation.top) {
            currentOffset = (int)offset + this.textHeight * 2;
            nextOffset = currentOffset + this.textHeight;
        } else {
            currentOffset = (int)(- offset) + this.textHeight * 2;
            nextOffset = currentOffset - this.textHeight;
        }
        // Keeps text in step with the digit drawn, for getmText and for the check in animateTo.
        this.text = this.digits.get(this.currentIndex);
        canvas.drawText(this.text, this.textX, (float)currentOffset, this.paint);
        canvas.drawText(this.digits.get(this.nextIndex), this.textX, (float)nextOffset, this.nextPaint);
    }

    private void advanceIndex() {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(2, 12460, this, new Object[0], Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        if (this.orientation == ScollrOrientation.top) {
            ++this.currentIndex;
            // Wraps 9 to 0 going up. The else branch wraps 0 to 9 going down and picks nextIndex
            // the same way animateTo does.
            this.currentIndex = this.currentIndex >= this.digits.size() ? 0 : this.currentIndex;
            this.nextIndex = this.currentIndex + 1 < this.digits.size() ? this.currentIndex + 1 : 0;
        } else {
            --this.currentIndex;
            this.currentIndex = this.currentIndex <= -1 ? this.digits.size() - 1 : this.currentIndex;
            int pre = this.currentIndex - 1 < 0 ? this.digits.size() : this.currentIndex;
            this.nextIndex = pre - 1;
        }
    }

    private void updateTextHeight() {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(2, 12461, this, new Object[0], Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        // The height comes from the current digit's glyph bounds at the current text size.
        // setTextSize calls this before requestLayout so that onMeasure sees the new height.
        this.paint.getTextBounds(this.digits.get(this.currentIndex), 0, 1, this.textBounds);
        this.textHeight = this.textBounds.height();
    }

    public void setTextSize(int size) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12462, this, new Object[]{size}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        this.paint.setTextSize((float)size);
        this.nextPaint.setTextSize((float)size);
        this.updateTextHeight();
        this.requestLayout();
        this.invalidate();
    }

    public void setTextColor(int color) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12463, this, new Object[]{color}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        this.textColor = color;
        this.paint.setColor(this.textColor);
        this.nextPaint.setColor(this.textColor);
        this.invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12464, this, new Object[]{interpolator}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        this.interpolator = interpolator;
    }

    public String getmText() {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(1, 12465, this, new Object[0], String.class);
            if (ts.skipCheck && !ts.async) {
                return (String)ts.payload;
            }
        }
        return this.text;
    }

    private void adjustWidthForText(String text) {
        if (sMethodTrampoline != null) {
            PatchSettings ts = sMethodTrampoline.invoke(2, 12466, this, new Object[]{text}, Void.TYPE);
            if (ts.skipCheck && !ts.async) {
                return;
            }
        }
        // Without layout params, for example before the view is added to a parent, the width is
        // left to onMeasure.
        if (this.getLayoutParams() == null) {
            return;
        }
        // getTextBounds is given the full length of the text, so every character is measured.
        this.paint.getTextBounds(text, 0, text.length(), this.textBounds);
        // The text bounds width is set without padding, and requestLayout makes the parent measure
        // again.
        this.getLayoutParams().width = this.textBounds.width();
        this.requestLayout();
    }

    /**
     * top rolls the digits upward in increasing order; bottom rolls them downward in decreasing
     * order.
     */
    public static enum ScollrOrientation {
        top,
        bottom;

        public static MethodTrampoline sMethodTrampoline;
    }

}
