/*
 * Extends the report dialog with five reason rows, each wired to its own listener; a click on any
 * of them ends in submitReport, which notifies the inherited reportCallback and then dismisses.
 * The parent constructor calls initViews, which dispatches here and uses this class's getLayoutId,
 * so all view setup runs inside super(context), before this constructor's body. As in the parent,
 * each overridable method first consults the static sMethodTrampoline and returns early when it
 * reports skipCheck without async.
 */
package com.norvarel.person.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.norvarel.person.R;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class ReportingDialog extends UserReportDialog {
    public static MethodTrampoline sMethodTrampoline;
    // 举报 ： 人身攻击；发布色情;；发布广告；盗用马甲；性别不符
    private LinearLayout attackLayout;
    private LinearLayout cheatLayout;
    private LinearLayout obscenityLayout;
    private LinearLayout genderLayout;
    private LinearLayout adLayout;


    public ReportingDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7498, this, new Object[0], Integer.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Integer) patchSettings.payload).intValue();
            }
        }
        return R.layout.dialog_reporting_layout;
    }

    @Override
    protected void initViews() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(4, 7499, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        // super.initViews calls setContentView(getLayoutId()), which dispatches to this class, so
        // dialog_reporting_layout must also contain ll_report and ll_cancel. The fields below are
        // assigned during the parent constructor, so adding initializers to them would reset them
        // afterwards.
        super.initViews();

        attackLayout = findViewById(R.id.ll_report_attack);
        cheatLayout = findViewById(R.id.ll_report_cheat);
        obscenityLayout = findViewById(R.id.ll_report_obscenity);
        genderLayout = findViewById(R.id.ll_report_gender);
        adLayout = findViewById(R.id.ll_report_ad);

        attackLayout.setOnClickListener(new AttackClickListener(this));
        cheatLayout.setOnClickListener(new CheatClickListener(this));
        obscenityLayout.setOnClickListener(new ObscenityClickListener(this));
        genderLayout.setOnClickListener(new GenderClickListener(this));
        adLayout.setOnClickListener(new AdClickListener(this));

    }

    /**
     * All five reasons lead to the same submission; the clicked view is not passed on.
     */
    final void onAttackClick(View view) {
        submitReport();
    }

    final void onCheatClick(View view) {
        submitReport();
    }

    final void onObscenityClick(View view) {
        submitReport();
    }

    final void onGenderClick(View view) {
        submitReport();
    }

    final void onAdClick(View view) {
        submitReport();
    }

    /**
     * The callback runs before dismiss here, while the parent's onReportClick dismisses first.
     */
    public void submitReport() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 7500, this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }
        if (reportCallback != null) {
            reportCallback.onReport();
        }
        dismiss();
    }
}
