/*
 * A Lottie view that loops a remote compass animation and runs it at reduced speed until told
 * otherwise. setupAnimation, called from the constructors, stores the starting speed in baseSpeed
 * and then slows down. resetSpeed and slowDown switch between that base and a fifth of it. Each
 * method returns early when the static sMethodTrampoline yields a result with skipCheck set and
 * async clear.
 */
package com.torletor.face.match.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class PeerMatchCompassView extends LottieAnimationView {
    public static MethodTrampoline sMethodTrampoline;

    public PeerMatchCompassView(Context context) {
        this(context, null);
    }

    public PeerMatchCompassView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeerMatchCompassView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAnimation();
    }

    private void setupAnimation() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(2, 13673, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        setRepeatCount(LottieDrawable.INFINITE);
        // Loaded without the view's own failure listener, which throws: offline, the view stays empty.
        LottieCompositionFactory.fromUrl(getContext(), "https://cdn.app.example/friendship/friendship_app/peermatch_compass.json").addListener(this::setComposition);
        playAnimation();
        // The speed is captured before slowDown so the stored base is the unreduced speed; read
        // afterwards, it would already be a fifth.
        baseSpeed = getSpeed();
        slowDown();
    }

    /**
     * This is the speed the view had at construction. resetSpeed and slowDown both derive from it,
     * so repeated calls don't compound.
     */
    float baseSpeed;

    public void resetSpeed() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13674, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        setSpeed(baseSpeed);
    }

    public void slowDown() {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13675, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        // The speed becomes one fifth of the base, so a base of 1.0 gives 0.2.
        setSpeed(baseSpeed / 5f);
    }
}
