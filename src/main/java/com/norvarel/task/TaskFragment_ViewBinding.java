/*
 * Connects TaskFragment's statusBar, refreshLayout and stateView fields to views found by id in a
 * source view, and clears them again on unbind. ButterKnife.bind in TaskFragment.initView creates
 * the instance.
 */
package com.norvarel.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.open.common.view.MultipleStatusView;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TaskFragment_ViewBinding implements Unbinder {

    public static MethodTrampoline sMethodTrampoline;
    private TaskFragment target;

    @UiThread
    public TaskFragment_ViewBinding(TaskFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequired helpers throw IllegalStateException, naming the field, when
        // an id is missing, so a layout without any of these ids fails at bind time.
        target.statusBar = Utils.findRequiredView(source, R.id.status_bar_view, "field 'statusBar'");
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_task, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.stateView = Utils.findRequiredViewAsType(source, R.id.task_state, "field 'stateView'", MultipleStatusView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12852, this,
                new Object[0], void.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }


        TaskFragment target = this.target;
        // A second unbind throws, because the first one clears target. target is cleared before
        // the fields, so the binding keeps no reference to the fragment afterwards.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.statusBar = null;
        target.refreshLayout = null;
        target.stateView = null;
    }
}
