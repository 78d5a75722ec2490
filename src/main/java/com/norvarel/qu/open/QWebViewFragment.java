/*
 * Hosts a web view fragment with a toolbar: once the base class has built the view, it finds the
 * toolbar in the base's toolbar layout, wires its back action to this fragment and paints it
 * white, then keeps it in step with later color and title changes. Every method first consults the
 * static sMethodTrampoline. When one is set and its result has skipCheck true and async false, the
 * method returns at once, handing back the result's payload where it returns a value.
 */
package com.norvarel.qu.open;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvarel.qu.open.ui.toolbar.QToolBar;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class QWebViewFragment extends AbstractWebViewFragment {
    /**
     * Shared by all instances and null unless assigned from outside; while it is null, each method
     * runs only its own body.
     */
    public static MethodTrampoline sMethodTrampoline;

    /**
     * Null until initToolbarView finds the toolbar, and it stays null if the layout has no such
     * view, so every use is guarded.
     */
    private QToolBar mToolBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MethodTrampoline sMethodTrampoline = QWebViewFragment.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8687, this, new Object[]{view, savedInstanceState}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // Super runs before initToolbarView so that the toolbar lookup happens only after the base
        // fragment has set up its view.
        super.onViewCreated(view, savedInstanceState);
        initToolbarView();
    }

    private void initToolbarView() {
        MethodTrampoline sMethodTrampoline = QWebViewFragment.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(2, 8688, this, new Object[0], void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        RelativeLayout toolbarLayout = getToolbarLayout();
        // Without a toolbar layout there is nothing to wire, and mToolBar stays null.
        if (toolbarLayout == null) {
            return;
        }
        mToolBar = toolbarLayout.findViewById(R.id.q_toolbar);
        if (mToolBar != null) {
            // Passing this makes the fragment itself handle back presses from the toolbar.
            mToolBar.setBackActionClickListener(this);
            mToolBar.setBackgroundColor(getResources().getColor(R.color.q_white));
        }
    }

    @Override
    protected int getToolbarLayoutId() {
        MethodTrampoline sMethodTrampoline = QWebViewFragment.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(4, 8689, this, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        return R.layout.q_toolbar_layout;
    }

    @Override
    public void setToolBarColor(int textColor, int bgColor) {
        MethodTrampoline sMethodTrampoline = QWebViewFragment.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8690, this, new Object[]{new Integer(textColor), new Integer(bgColor)}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        super.setToolBarColor(textColor, bgColor);
        // Until initToolbarView has found a toolbar, only the base class applies the colors.
        if (mToolBar != null) {
            mToolBar.setBackgroundColor(bgColor);
            mToolBar.setMainTitleColor(textColor);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        MethodTrampoline sMethodTrampoline = QWebViewFragment.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchResult = sMethodTrampoline.invoke(1, 8691, this, new Object[]{title}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        // A title that arrives while no toolbar was found is dropped, not stored for later.
        if (mToolBar != null) {
            mToolBar.setMainTitle(title);
        }
    }
}
