/*
 * Shows one digit from a fixed list of 0 to 9 and rolls it, one row at a time, from the current
 * digit to a target digit, then plays a short bounce. setNumber and animateToNumber set the
 * indices and the step count. Each onDraw then posts scrollRunnable, which moves the shared offset
 * a little and invalidates, so drawing and the runnable alternate until offset passes -1 and
 * onDraw advances the index. When the target is reached, onDraw starts a ValueAnimator whose
 * updates drive animatedOffset until it ends. setText switches to a static mode, marked by
 * targetIndex -1, in which the text is drawn without moving.
 */
package com.norvarel.qukan.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.utils.FontManager;

import java.util.ArrayList;
import java.util.List;

public class ScrollNumberView extends View {
    /**
     * When set, each method first calls invoke on it with a numeric id, the receiver and its
     * arguments; if the returned settings have skipCheck set and async clear, the method returns
     * at once (with the settings' payload where it returns a value) and its own body does not run.
     */
    public static MethodTrampoline sMethodTrampoline;


    /**
     * Direction of the roll: with top the digits move up and the index steps down (2, 1, 0, 9,
     * ...); with bottom they move down and the index steps up (7, 8, 9, 0, ...).
     */
    public enum ScollrOrientation {
        top,
        bottom;

        public static MethodTrampoline sMethodTrampoline;
    }

    private Runnable scrollRunnable = new Runnable() {
        public static MethodTrampoline sMethodTrampoline;

        @Override
        public void run() {
            MethodTrampoline trampoline = sMethodTrampoline;
            if (trampoline != null) {
                PatchSettings patch = trampoline.invoke(1, 12490, this, new Object[0], void.class);
                if (patch.skipCheck && !patch.async) {
                    return;
                }
            }
            // num is the count of steps still left to the target, computed with the same
            // wrap-around formulas that animateToNumber uses for scrollDelta.
            int num = 0;
            if (scrollOrientation == ScollrOrientation.bottom) {
                if (targetIndex > currentIndex) {
                    num = targetIndex - currentIndex;
                } else {
                    num = numbers.size() - currentIndex + targetIndex;
                }
            } else {
                if (currentIndex > targetIndex) {
                    num = currentIndex - targetIndex;
                } else {
                    num = numbers.size() - targetIndex + currentIndex;
                }
            }
            // x is the fraction of the roll already done: with scrollDelta 7, x is 0 at the start
            // and about 0.857 with one step left.
            float x = (float) (1 - num * 1.0 / scrollDelta);
            float interpolation = interpolator.getInterpolation(x);
            // The step shrinks as the interpolation nears 1, so the roll slows toward the end, and
            // the added 0.3 still leaves a step of 0.045 at interpolation 1. With scrollFactor
            // 0.15 and interpolation 0, each call subtracts 0.195, so a digit takes six calls to
            // pass -1.
            offset -= scrollFactor * (1 - interpolation + 0.3);
            Log.d("ScrollNumberView", "num: " + num + "...." + "x:" + x + "...." + "moffset:" + offset + "...." + "mdelta:" + scrollDelta + ".." + "interpolator.." + interpolation);
            // The redraw makes onDraw check offset and post this runnable again while the target
            // is not reached.
            invalidate();
        }
    };

    /**
     * Shapes the per-frame step in scrollRunnable, and setInterpolator replaces it; the closing
     * bounce uses its own BounceInterpolator.
     */
    private Interpolator interpolator = new BounceInterpolator();

    private Rect textBounds = new Rect();
    private Paint paint;
    private Paint nextPaint;

    /**
     * Total number of single-digit steps in the current roll. scrollRunnable divides by it, and
     * onDraw starts the bounce only while it is above zero, then sets it to 0.
     */
    private int scrollDelta;
    private int textColor = Color.GRAY;
    private float textX;
    /**
     * Row pitch in pixels: the glyph's bound height plus textPadding. Rolling digits are spaced
     * this far apart.
     */
    private int textHeight;

    //mCurrentNum  mNextNum index
    private int nextIndex;
    private int currentIndex = 0;
    /**
     * -1 selects the static mode in onDraw, where the text string is drawn without scrolling.
     */
    private int targetIndex;
    private String text = "0";

    /**
     * Extra vertical space per row; onMeasure subtracts it again, so the view is three glyph
     * heights tall.
     */
    int textPadding = 70;

    /**
     * Progress of the current step in rows, going from 0 toward -1. onDraw scales it by
     * textHeight, advances the index once it reaches -1, and resets it to 0.
     */
    private float offset;
    private int animationDuration = 1000;

    private ValueAnimator animator;
    /**
     * isAnimating is true while the bounce runs; isAnimationEnded is set by the end listener so
     * that onDraw draws the last frame before dropping the animator.
     */
    private boolean isAnimating = false;
    private boolean isAnimationEnded = false;
    /**
     * Pixel offset produced by the bounce animator, drawn in place of offset while isAnimating is
     * set.
     */
    private float animatedOffset;

    /**
     * Only limits the bounce height, which is textHeight divided by position + 2, capped at a
     * quarter of textHeight.
     */
    private int position = 0;
    ScollrOrientation scrollOrientation = ScollrOrientation.top;

    /**
     * Digit labels indexed by currentIndex, targetIndex and nextIndex; the list size, 10, is the
     * wrap-around modulus in every index formula.
     */
    List<String> numbers = new ArrayList<String>() {{
        add("0");
        add("1");
        add("2");
        add("3");
        add("4");
        add("5");
        add("6");
        add("7");
        add("8");
        add("9");
    }};


    /**
     * 值越大滚动速度越快
     */
    public float scrollFactor = 0.15f;

    public void setPosition(int position) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12470, this, new Object[]{position}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.position = position;
    }


    public void setScrolltype(ScrollNumberView.ScollrOrientation scrollType) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12471, this, new Object[]{scrollType}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.scrollOrientation = scrollType;
    }

    public ScrollNumberView(Context context) {
        this(context, null);
    }

    public ScrollNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both paints get the same center alignment, size, color and typeface; paint draws the
        // current digit and nextPaint draws the incoming one. updateTextHeight must come after
        // paint exists, since it measures with it.
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(30);
        paint.setColor(textColor);
        FontManager.getInstance(getContext()).getPrimaryTypefaceSpan().updateDrawState((TextPaint) paint);
        nextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        nextPaint.setTextAlign(Paint.Align.CENTER);
        nextPaint.setTextSize(30);
        nextPaint.setColor(textColor);
        FontManager.getInstance(getContext()).getPrimaryTypefaceSpan().updateDrawState((TextPaint) nextPaint);
        updateTextHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 12472, this, new Object[]{widthMeasureSpec, heightMeasureSpec}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        int width = measureWidth(widthMeasureSpec);
        // The height is three glyph heights: with a glyph 22 high, textHeight is 92 and the view
        // is (92 - 70) * 3 = 66 tall.
        setMeasuredDimension(width, (textHeight - textPadding) * 3);

        // Half the content width; with center alignment, each digit is drawn centered on this x.
        textX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) >>> 1;
    }

    /**
     * num is taken as an index into numbers, so values above 9 are ignored by animateToNumber.
     */
    public void setNumber(int num) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12473, this, new Object[]{num}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        animateToNumber(currentIndex, num);
    }

    /**
     * Starts a roll without setting a new target. The step count becomes the list size plus num,
     * the digit advances one place at once, and scrollRunnable is posted for the next frame.
     */
    public void startScroll(int num) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12474, this, new Object[]{num}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        scrollDelta = numbers.size() + num;
        advanceIndex();
        postDelayed(scrollRunnable, 0);
    }

    public void animateToNumber(int fromIndex, int toIndex) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12475, this, new Object[]{fromIndex, toIndex}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }

        // An index past the end of numbers is ignored, and the shown digit stays as it is.
        if (toIndex > numbers.size() - 1) {
            return;
        }

        // Already on the target, so there is no roll, but the text is resynced when a
        // setText(String) call left other text showing.
        if (currentIndex == toIndex) {
            if (!getmText().equals(numbers.get(toIndex))) {
                setText(toIndex);
            }
            return;
        }

        offset = 0;
        this.currentIndex = fromIndex;
        this.targetIndex = toIndex;
        // Steps are counted in the roll direction with wrap-around: bottom from 7 to 3 is 10 - 7 +
        // 3 = 6 steps (7, 8, 9, 0, 1, 2, 3), and top from 2 to 5 is 10 - 5 + 2 = 7.
        if (scrollOrientation == ScollrOrientation.bottom) {
            scrollDelta = this.targetIndex > this.currentIndex ?
                    this.targetIndex - this.currentIndex : numbers.size() - this.currentIndex
                    + this.targetIndex;
            nextIndex = this.currentIndex + 1 < numbers.size() ? this.currentIndex + 1 : 0;
        } else {
            scrollDelta = this.currentIndex > this.targetIndex ?
                    this.currentIndex - this.targetIndex : numbers.size() - this.targetIndex
                    + this.currentIndex;
            // nextIndex is the neighbour the roll moves toward; for top, from 0 it becomes 9.
            nextIndex = (this.currentIndex - 1 < 0 ? numbers.size() : this.currentIndex) - 1;
        }
        // During a roll, the layout width is that of the glyph 0.
        updateLayoutWidth("0");

        // The first onDraw sees currentIndex differ from targetIndex and starts the runnable loop.
        invalidate();

    }

    public void setText(String text) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12476, this, new Object[]{text}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // targetIndex -1 makes onDraw draw this text as it is, and the width follows its first
        // character.
        targetIndex = -1;
        this.text = text;
        updateLayoutWidth(this.text);
        invalidate();
    }

    public void setText(int index) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12477, this, new Object[]{index}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        if (index > numbers.size() - 1) {
            return;
        }
        // Leaves any roll and shows the chosen digit statically, with the width of the glyph 0.
        targetIndex = -1;
        this.currentIndex = index;
        text = numbers.get(index);
        updateLayoutWidth("0");
        invalidate();
    }

    private int measureWidth(int measureSpec) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 12478, this, new Object[]{measureSpec}, int.class);
            if (patch.skipCheck && !patch.async) {
                return (Integer) patch.payload;
            }
        }
        int res = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the given size. Otherwise the width is the tight bound of the glyph 0,
        // capped by the given size under AT_MOST. Padding is added in every case.
        switch (mode) {
            case MeasureSpec.EXACTLY:
                res = val;
                break;

            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                paint.getTextBounds("0", 0, 1, textBounds);
                res = textBounds.width();
                break;
        }

        if (mode == MeasureSpec.AT_MOST) {
            res = Math.min(res, val);
        }
        res += getPaddingLeft() + getPaddingRight();
        return res;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 12479, this, new Object[]{canvas}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // While the bounce is active, the roll logic is skipped and animatedOffset is drawn.
        if (isAnimating) {
            if (isAnimationEnded) {
                // last animation frame is already rendered, recycle the animator
                animator = null;
                // Clearing the flag and redrawing sends the next frame to the roll branch, which
                // finds currentIndex equal to targetIndex and scrollDelta 0, so it draws at rest
                // without a second bounce.
                isAnimating = false;
                invalidate();
            }
            drawNumbers(canvas, animatedOffset);
        } else {

            if (targetIndex == -1) {
                // This is the same baseline as a digit at rest: with height 66, textHeight 92 and
                // textPadding 70 it is 33 + 46 - 35 = 44.
                canvas.drawText(text, textX, getHeight() / 2 + textHeight / 2 - textPadding / 2, paint);
                return;
            }

            // Once a full row has passed, the next digit becomes current and the step restarts at
            // 0; a positive offset is clamped to 0.
            if (offset <= -1.0) {
                offset = 0;
                advanceIndex();
            } else if (offset >= 0) {
                offset = 0;
            }

            if (currentIndex != targetIndex) {
                // Posting from each draw keeps the loop going: the runnable moves offset and
                // invalidates, which calls onDraw again.
                postDelayed(scrollRunnable, 0);
                drawNumbers(canvas, offset * textHeight);
            } else {
                drawNumbers(canvas, 0);
                // scrollDelta above zero marks a roll that has just finished, so the bounce plays
                // once; setting it to 0 keeps later draws from restarting it.
                if (scrollDelta > 0) {
                    startBounceAnimation();
                }
                scrollDelta = 0;
            }
        }
    }

    private void startBounceAnimation() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 12480, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A running animator is not replaced, so only one bounce plays at a time.
        if (animator == null) {
            animatedOffset = 0;
            isAnimating = true;
            isAnimationEnded = false;
            // The peak uses integer division: with textHeight 92 and position 0 it is min(23, 46)
            // = 23; with position 3 it is min(23, 18) = 18.
            animator = ValueAnimator.ofFloat(0f, Math.min(textHeight / 4, textHeight / (position + 2)), 0f); // move down then up
            animator.setDuration(animationDuration);
            animator.setInterpolator(new BounceInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patch = trampoline.invoke(1, 12491, this, new Object[]{animation}, void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                    // onDraw draws this value while isAnimating is set.
                    animatedOffset = (float) animation.getAnimatedValue();
                    // trigger onDraw
                    invalidate();
                }
            });

            animator.addListener(new AnimatorListenerAdapter() {
                public static MethodTrampoline sMethodTrampoline;

                @Override
                public void onAnimationEnd(Animator animation) {
                    MethodTrampoline trampoline = sMethodTrampoline;
                    if (trampoline != null) {
                        PatchSettings patch = trampoline.invoke(1, 12492, this, new Object[]{animation}, void.class);
                        if (patch.skipCheck && !patch.async) {
                            return;
                        }
                    }
                    super.onAnimationEnd(animation);
                    // onDraw reads this on the next frame, draws once more, and then drops the
                    // animator.
                    isAnimationEnded = true;
                }
            });


            animator.start();
        }
    }

    private void drawNumbers(Canvas canvas, float offset) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 12481, this, new Object[]{canvas, offset}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        int y;
        int nextY;
        // For top, a negative offset moves the current digit up, with the next digit a row below
        // it; for bottom it moves the current digit down, with the next digit a row above it.
        if (scrollOrientation == ScollrOrientation.top) {
            y = (int) (offset - textPadding / 2) + textHeight * 2;
            nextY = y + textHeight;
        } else {
            y = (int) -(offset + textPadding / 2) + textHeight * 2;
            nextY = y - textHeight;
        }
        //(textHeight*3 -getHeight())/2代表文字偏移量，居中问题
        y = y - (textHeight * 3 - getHeight()) / 2;
        // At rest for top, with textHeight 92 and height 66: y is 0 - 35 + 184 = 149, shifted by
        // 105 to 44, while nextY is 241 - 105 = 136, below the view.
        nextY = nextY - (textHeight * 3 - getHeight()) / 2;

        // Keeps text, and so getmText, in step with the digit being drawn.
        text = numbers.get(currentIndex);
        canvas.drawText(text, textX, y, paint);
        canvas.drawText(numbers.get(nextIndex), textX, nextY, nextPaint);
        Log.d("ScrollNumberView", "y: " + y + "...." + "nextY:" + nextY + ".." + "mText.." + text + ".." + "mNextNum.." + numbers.get(nextIndex) + ".." + "height.." + getHeight());
    }

    private void advanceIndex() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 12482, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Steps currentIndex one place in the roll direction with wrap-around and recomputes
        // nextIndex as its neighbour: bottom goes from 9 to 0 with next 1, and top goes from 0 to
        // 9 with next 8.
        if (scrollOrientation == ScollrOrientation.bottom) {
            currentIndex++;
            currentIndex = currentIndex >= numbers.size() ? 0 : currentIndex;
            nextIndex = currentIndex + 1 < numbers.size() ? currentIndex + 1 : 0;
        } else {
            currentIndex--;
            currentIndex = currentIndex <= -1 ? numbers.size() - 1 : currentIndex;
            nextIndex = ((currentIndex - 1) < 0 ? numbers.size() : currentIndex) - 1;
        }
    }

    private void updateTextHeight() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 12483, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Measures the current digit, so textHeight has to be refreshed whenever the paint size
        // changes.
        paint.getTextBounds(numbers.get(currentIndex), 0, 1, textBounds);
        textHeight = textBounds.height() + textPadding;
    }

    public void setTextSize(int size) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12484, this, new Object[]{size}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        paint.setTextSize(size);
        nextPaint.setTextSize(size);
        updateTextHeight();
        // A new layout is needed because the measured height depends on textHeight.
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12485, this, new Object[]{color}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        textColor = color;
        paint.setColor(textColor);
        nextPaint.setColor(textColor);
        invalidate();
    }

    public void setInterpolator(Interpolator interpolator) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12486, this, new Object[]{interpolator}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        this.interpolator = interpolator;
    }

    /**
     * Returns the shown text: the static string or, during a roll, the last digit drawn.
     */
    public String getmText() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 12487, this, new Object[0], String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        return text;
    }

    private void updateLayoutWidth(String text) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(2, 12488, this, new Object[]{text}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // Without layout params there is no width to set, so nothing changes.
        if (getLayoutParams() == null) {
            return;
        }
        // Only the first character is measured. An empty string measures as zero width.
        paint.getTextBounds(text, 0, Math.min(1, text.length()), textBounds);
        getLayoutParams().width = textBounds.width();
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(4, 12489, this, new Object[0], void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        super.onDetachedFromWindow();
        // Stops the bounce, so its update listener no longer invalidates a view that has left the
        // window.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
