/*
 * A Dialog base that keeps ExitReportTags in step with visibility: showing adds a tag named after
 * the runtime subclass, and dismiss(), hide() and cancel() each remove it. When sMethodTrampoline
 * is set, each of these four methods first passes itself to it. It returns early if the result has
 * skipCheck set and async clear.
 */
package com.norvarel.qukan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.norvarel.qukan.report.exit.ExitReportTags;

/**
 * 完成了退出弹窗上报
 */
public abstract class ExitReportDialog extends Dialog {
    public static MethodTrampoline sMethodTrampoline;
    public ExitReportDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10605,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        super.show();
        // The tag is added only after super.show() returns. It is the simple class name, so two
        // shown instances of one subclass use the same tag string.
        ExitReportTags.addTag(getClass().getSimpleName());
    }

    @Override
    public void dismiss() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10606,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        super.dismiss();
        ExitReportTags.removeTag(getClass().getSimpleName());
    }

    @Override
    public void hide() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10607,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        super.hide();
        ExitReportTags.removeTag(getClass().getSimpleName());
    }

    @Override
    public void cancel() {
        if (sMethodTrampoline != null) {
            PatchSettings result = sMethodTrampoline.invoke(1,10608,this,new Object[0],Void.TYPE);
            if (result.skipCheck) {
                if (!result.async) return;
            }
        }
        // Dialog.cancel() goes on to call dismiss(), so a cancel can reach removeTag through both
        // overrides.
        super.cancel();
        ExitReportTags.removeTag(getClass().getSimpleName());
    }
}
