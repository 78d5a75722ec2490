/*
 * A Lottie view that loops a remote animation and paints a centered, white, bold label over each
 * frame. Every constructor ends in setupAnimation, which starts the load and then calls initPaint.
 * Both setText and onDraw depend on the textPaint that initPaint creates. Each method first checks
 * the static sMethodTrampoline and returns early when its result has skipCheck set and async
 * clear; the float getters return the result's payload in that case.
 */
package com.torletor.face.match.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.norvarel.open.common.utils.ScreenUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class PeerMatchBtnView extends LottieAnimationView {
    public static MethodTrampoline sMethodTrampoline;

    public PeerMatchBtnView(Context context) {
        this(context, null);
    }

    public PeerMatchBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeerMatchBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs after super(), so field initializers have already set text to its default
        // label, which initPaint then measures.
        setupAnimation();
    }

    private void setupAnimation() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13667, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        setRepeatCount(LottieDrawable.INFINITE);
        // Loaded without the view's own failure listener, which throws: offline, the view stays empty.
        LottieCompositionFactory.fromUrl(getContext(), "https://cdn.app.example/friendship/friendship_app/peermatch_btn.json").addListener(this::setComposition);
        // Playback is started right away, before the asynchronous load has delivered a
        // composition.
        playAnimation();

        initPaint();

    }

    Paint textPaint;
    private String text = "夫妻相匹配";


    public void setText(String text){
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13668, this, new Object[]{text}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        this.text = text;
        // textWidth is measured again here because getTextXStart centers the label using the
        // cached width, not the current string.
        textWidth = textPaint.measureText(text);
        invalidate();
    }

    /**
     * This field holds the pixel width of text under textPaint, cached so onDraw doesn't measure
     * on every frame; initPaint and setText set it.
     */
    float textWidth;

    private void initPaint() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13669, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        // ScreenUtils converts 18 dp to pixels, so the label scales with screen density.
        textPaint.setTextSize(ScreenUtils.dipToPx(18.0F));
        Typeface typeFace = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        textPaint.setTypeface(typeFace);
        textWidth = textPaint.measureText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(4, 13670, this, new Object[]{canvas}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The animation frame is drawn first so the label lands on top of it.
        super.onDraw(canvas);
        canvas.drawText(text, getTextXStart(), getTextTopStart(), textPaint);
    }

    private float getTextXStart(){
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13671, this, new Object[0], float.class);
            if (result.skipCheck && !result.async) {
                return ((Float) (result.payload)).floatValue();
            }
        }
        // This is the horizontal start that centers the label: for a 300 px view and 90 px of
        // text, (300 - 90) / 2 = 105.
        return (getWidth() - textWidth)/2;
    }

    private float getTextTopStart(){
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13672, this, new Object[0], float.class);
            if (result.skipCheck && !result.async) {
                return ((Float) (result.payload)).floatValue();
            }
        }
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline is placed so the glyphs sit vertically centered. getHeight()/2 is integer
        // division, so a 101 px view gives 50. With ascent -20 and descent 5 this adds (20 - 5) /
        // 2 = 7.5, for a baseline of 57.5.
        return getHeight()/2 + (Math.abs(fontMetrics.ascent) - fontMetrics.descent) / 2;
    }
}
