/*
 * Connects PersonFragment's three view fields to views in a layout and clears them again.
 * ButterKnife.bind in PersonFragment.initViews creates an instance for the fragment and returns it
 * as the Unbinder the fragment keeps. The constructor looks up each id and fails if a view is
 * missing or of the wrong type. unbind is first offered to sMethodTrampoline when one is set.
 */
package com.norvarel.person.biz.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.person.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PersonFragment_ViewBinding implements Unbinder {
    public static MethodTrampoline sMethodTrampoline;
    private PersonFragment target;

    @UiThread
    public PersonFragment_ViewBinding(PersonFragment target, View source) {
        this.target = target;
        target.personRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcy_person, "field 'personRecyclerView'", RecyclerView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_person, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.ll_person_content, "field 'contentView'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 7384, this, new Object[0], Void.TYPE);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        // A second unbind throws, because the first one set target to null.
        PersonFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // Clearing the fields lets later code in the fragment tell an unbound view by its null
        // value.
        target.personRecyclerView = null;
        target.smartRefreshLayout = null;
        target.contentView = null;
    }
}
