// Stand-in for the panel switch library (com.effective.android.panel), which the registry does not
// serve: switches between the soft keyboard and the PanelViews of an activity. Each
// PanelView opens when its trigger view is tapped and closes on a second tap, on a tap or focus on
// the input field, or on back; the panel sits in the layout, so the content above it shrinks.
package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.PanelHeightMeasurer;
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener;
import com.effective.android.panel.interfaces.listener.OnKeyboardStateListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.view.panel.PanelView;

import java.util.ArrayList;
import java.util.List;

public class PanelSwitchHelper {
    private static final String TAG = "PanelSwitchHelper";

    private final Activity activity;
    private final Builder builder;
    private final List<PanelView> panels = new ArrayList<>();
    private final List<EditText> editTexts = new ArrayList<>();
    private PanelView currentPanel;
    private boolean keyboardShown;

    private PanelSwitchHelper(Builder builder, boolean showKeyboard) {
        this.activity = builder.activity;
        this.builder = builder;
        View root = activity.getWindow().getDecorView();
        collect(root, false);
        for (final PanelView panel : panels) {
            panel.setVisibility(View.GONE);
            View trigger = root.findViewById(panel.getBindingTriggerViewId());
            if (trigger != null) {
                trigger.setOnClickListener(v -> {
                    notifyClick(v);
                    if (currentPanel == panel) {
                        resetState();
                    } else {
                        showPanel(panel);
                    }
                });
            }
        }
        for (final EditText editText : editTexts) {
            editText.setOnFocusChangeListener((v, hasFocus) -> {
                for (OnEditFocusChangeListener listener : builder.focusListeners) {
                    listener.onFocusChange(v, hasFocus);
                }
                if (hasFocus) {
                    showKeyboard(editText);
                }
            });
            editText.setOnClickListener(v -> {
                notifyClick(v);
                showKeyboard(editText);
            });
        }
        if (showKeyboard && !editTexts.isEmpty()) {
            editTexts.get(0).requestFocus();
        }
    }

    private void collect(View view, boolean inPanel) {
        if (view instanceof PanelView) {
            panels.add((PanelView) view);
            inPanel = true;
        } else if (view instanceof EditText && !inPanel) {
            editTexts.add((EditText) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), inPanel);
            }
        }
    }

    private void notifyClick(View view) {
        for (OnViewClickListener listener : builder.clickListeners) {
            listener.onClickBefore(view);
        }
    }

    private void showPanel(PanelView panel) {
        hideKeyboard();
        for (PanelView other : panels) {
            if (other != panel) {
                other.setVisibility(View.GONE);
            }
        }
        int oldWidth = panel.getWidth();
        int oldHeight = panel.getHeight();
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        for (PanelHeightMeasurer measurer : builder.heightMeasurers) {
            if (measurer.getPanelTriggerId() == panel.getBindingTriggerViewId() && params != null) {
                params.height = measurer.getTargetPanelDefaultHeight();
                panel.setLayoutParams(params);
            }
        }
        panel.setVisibility(View.VISIBLE);
        currentPanel = panel;
        log("show panel " + panel);
        int width = activity.getWindow().getDecorView().getWidth();
        int height = params != null && params.height > 0 ? params.height : panel.getHeight();
        boolean portrait = activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        for (OnPanelChangeListener listener : builder.panelListeners) {
            listener.onPanel(panel);
            listener.onPanelSizeChange(panel, portrait, oldWidth, oldHeight, width, height);
        }
    }

    private void showKeyboard(EditText editText) {
        boolean hadPanel = currentPanel != null;
        if (hadPanel) {
            currentPanel.setVisibility(View.GONE);
            currentPanel = null;
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
        // keyboardShown follows only this helper's own calls. Unlike the library, which watches
        // the window for the keyboard, a keyboard the user closes goes unnoticed here.
        if (!keyboardShown) {
            keyboardShown = true;
            log("show keyboard");
            for (OnKeyboardStateListener listener : builder.keyboardListeners) {
                // Unlike the library, which reports the keyboard's measured height, this stub
                // always passes 0.
                listener.onKeyboardChange(true, 0);
            }
        }
        for (OnPanelChangeListener listener : builder.panelListeners) {
            listener.onKeyboard();
        }
    }

    private void hideKeyboard() {
        if (!keyboardShown) {
            return;
        }
        keyboardShown = false;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
        log("hide keyboard");
        for (OnKeyboardStateListener listener : builder.keyboardListeners) {
            listener.onKeyboardChange(false, 0);
        }
    }

    /**
     * Hides the keyboard and every panel.
     */
    public void resetState() {
        boolean shown = keyboardShown || currentPanel != null;
        hideKeyboard();
        for (PanelView panel : panels) {
            panel.setVisibility(View.GONE);
        }
        currentPanel = null;
        if (shown) {
            log("hide all");
            for (OnPanelChangeListener listener : builder.panelListeners) {
                listener.onNone();
            }
        }
    }

    /**
     * For onBackPressed: closes the keyboard or open panel and returns true, or returns false when
     * nothing was open.
     */
    public boolean hookSystemBackByPanelSwitcher() {
        if (keyboardShown || currentPanel != null) {
            resetState();
            return true;
        }
        return false;
    }

    private void log(String message) {
        if (builder.logTrack) {
            Log.d(TAG, message);
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<OnKeyboardStateListener> keyboardListeners = new ArrayList<>();
        private final List<OnEditFocusChangeListener> focusListeners = new ArrayList<>();
        private final List<OnViewClickListener> clickListeners = new ArrayList<>();
        private final List<OnPanelChangeListener> panelListeners = new ArrayList<>();
        private final List<PanelHeightMeasurer> heightMeasurers = new ArrayList<>();
        // Kept for callers; panels here take their room in the layout, so no content is scrolled.
        private final List<ContentScrollMeasurer> scrollMeasurers = new ArrayList<>();
        private boolean logTrack;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addKeyboardStateListener(OnKeyboardStateListener listener) {
            keyboardListeners.add(listener);
            return this;
        }

        public Builder addEditTextFocusChangeListener(OnEditFocusChangeListener listener) {
            focusListeners.add(listener);
            return this;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            clickListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            panelListeners.add(listener);
            return this;
        }

        public Builder addPanelHeightMeasurer(PanelHeightMeasurer measurer) {
            heightMeasurers.add(measurer);
            return this;
        }

        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            scrollMeasurers.add(measurer);
            return this;
        }

        public Builder logTrack(boolean logTrack) {
            this.logTrack = logTrack;
            return this;
        }

        public PanelSwitchHelper build() {
            return build(false);
        }

        public PanelSwitchHelper build(boolean showKeyboard) {
            return new PanelSwitchHelper(this, showKeyboard);
        }
    }
}
