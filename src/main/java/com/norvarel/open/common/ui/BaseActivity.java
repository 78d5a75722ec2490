/*
 * Abstract base for activities that logs each creation and offers a helper that makes the status
 * bar translucent and tints it. The lifecycle overrides only forward to the AppCompatActivity
 * implementation, after first asking a static MethodTrampoline whether it takes the call.
 * initSystemBar picks the tint color and icon style by API level and calls setTranslucentFlag
 * before building the tint manager.
 */
package com.norvarel.open.common.ui;


import com.norvarel.qukan.patch.PatchSettings;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvarel.platform.log.Logger;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.norvarel.qukan.patch.MethodTrampoline;

public abstract class BaseActivity extends AppCompatActivity {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Log tag is the fully qualified class name followed by "created"; the logged message is the
     * concrete subclass name from getClass().
     */
    private static final String CREATED_TAG = BaseActivity.class.getName() + "created";

    /**
     * Created anew on each initSystemBar call and kept only in this field.
     */
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (sMethodTrampoline != null) {
            // When the hook returns settings with skipCheck set and async clear, the method
            // returns at once, so neither super.onCreate nor the log call runs.
            PatchSettings result = sMethodTrampoline.invoke(4, 5291, this, new Object[]{savedInstanceState}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onCreate(savedInstanceState);
        Logger.debug(CREATED_TAG, getClass().getName());
    }

    @Override
    protected void onResume() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4, 5292, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(4, 5293, this, new Object[0], void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        super.onPause();
    }

    public void initSystemBar(Activity activity, int colorId, int blackColorId, boolean isWhite) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1, 5294, this, new Object[]{activity, new Integer(colorId), new Integer(blackColorId), new Boolean(isWhite)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        try {
            // The tint manager reads the window's translucent-status flag when it is constructed,
            // so the flag has to be set before the next line.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setTranslucentFlag(activity, true);
            }
            tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            // From API 23 the status bar can show dark icons, so blackColorId is used there; with
            // isWhite the light-status-bar flag is left out and light icons remain, otherwise
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches to dark icons. Below API 23 colorId is used
            // and the icon style is not touched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tintManager.setStatusBarTintResource(blackColorId);
                if (isWhite) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            } else {
                tintManager.setStatusBarTintResource(colorId);
            }
        } catch (Exception e) {
        }

    }


    /**
     * Static, so the hook receives null as the receiver. Only the FLAG_TRANSLUCENT_STATUS bit is
     * set or cleared, other window flags are kept, and setAttributes makes the window apply the
     * change; initSystemBar only ever passes true.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentFlag(Activity activity, boolean translucent) {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(10, 5295, null, new Object[]{activity, new Boolean(translucent)}, void.class);
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        try {
            Window window = activity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (translucent)
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            else
                layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(layoutParams);

        } catch (Exception e) {
        }
    }

}
