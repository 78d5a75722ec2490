/*
 * Click listener bound to one GuideFragment that forwards each click, with its view, to
 * onStartClick; a set static trampoline is invoked first with the view and ends the click when
 * skipCheck is true and async false.
 */
package com.norvarel.main.startPage;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GuideViewClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;



    private final GuideFragment fragment;

    GuideViewClickListener(GuideFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3040, this, new Object[]{v}, void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        fragment.onStartClick(v);
    }
}
