/*
 * Stateless shared click listener that passes the clicked view to GuideFragment.emptyClickHandler;
 * the private constructor leaves INSTANCE as the only instance, and a trampoline with skipCheck
 * true and async false consumes the click first.
 */
package com.norvarel.main.startPage;

import android.view.View;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GuideSkipClickListener implements View.OnClickListener {
    public static MethodTrampoline sMethodTrampoline;



    static final android.view.View.OnClickListener INSTANCE = new GuideSkipClickListener();

    private GuideSkipClickListener() {
    }


    @Override
    public void onClick(View v) {
        if (sMethodTrampoline != null) {
            PatchSettings settings = sMethodTrampoline.invoke(1, 3038, this, new Object[]{v}, void.class);
            if (settings.skipCheck && !settings.async)
                return;
        }
        GuideFragment.emptyClickHandler(v);
    }
}
