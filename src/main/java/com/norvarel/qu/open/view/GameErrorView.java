/*
 * Inflates the q_view_game_error layout into itself and forwards taps on its game_error_reload
 * view to the ErrorClickListener given to setListener. Every constructor chains to the
 * three-argument one, so the layout and click handler are set up once, at construction. Taps
 * before a listener is set do nothing.
 */
package com.norvarel.qu.open.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvarel.qu.open.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class GameErrorView extends RelativeLayout {
    public static MethodTrampoline sMethodTrampoline;

    private ErrorClickListener listener;

    public GameErrorView(Context context) {
        this(context, null);
    }

    public GameErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs during construction, before setListener can be called, which is why the click
        // handler reads the listener field at tap time.
        initView(context);
    }

    private void initView(Context context) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(2, 10125, this, new Object[]{context}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Adds the layout's views as children of this view; the layout must contain
        // game_error_reload, or findViewById returns null and the next call throws.
        LayoutInflater.from(context).inflate(R.layout.q_view_game_error, this);
        findViewById(R.id.game_error_reload).setOnClickListener(new OnClickListener() {
            // A hook of its own, separate from the outer class's field.
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void onClick(View v) {
                MethodTrampoline trampoline = sMethodTrampoline;
                if (trampoline != null) {
                    PatchSettings patchSettings = trampoline.invoke(1, 10127, this, new Object[]{v}, void.class);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }
                // A tap without a listener is ignored.
                if (listener == null) return;
                listener.onRefreshClick();
            }
        });
    }

    public void setListener(ErrorClickListener listener) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 10126, this, new Object[]{listener}, void.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // Replaces any earlier listener; passing null turns reload taps off.
        this.listener = listener;
    }

    public interface ErrorClickListener {
        void onRefreshClick();
    }

}
