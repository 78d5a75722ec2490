/*
 * Registered as a singleton RechargeService through its declaration annotation, this service opens
 * an AddCreditDialog on the given activity when a recharge starts.
 */
package com.torletor.face.match.recharge;

import android.app.Activity;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.spi.recharge.RechargeService;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.torletor.face.match.dialog.AddCreditDialog;

@QkServiceDeclare(api = RechargeService.class, singleton = true)
public class RechargeServiceImpl implements RechargeService {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public void startRecharge(Activity activity) {
        final MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings result = methodTrampoline.invoke(1, 13666, this, new Object[]{activity}, void.class);
            // If a trampoline is installed and its result has skipCheck set and async clear, the
            // method returns here and no dialog opens; in every other case the dialog is shown.
            if (result.skipCheck && !result.async) {
                return;
            }
        }
        new AddCreditDialog(activity).show();
    }
}
