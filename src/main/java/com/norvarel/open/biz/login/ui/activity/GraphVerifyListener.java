/*
 * Relays the captcha id reported by a GraphVerifyDialog to a JFModifyPwdActivityClosure6 through
 * setCaptchaId. create wraps the owner, and onQueriedSmsCode forwards the id. Each first asks the
 * static sMethodTrampoline whether to take over.
 */
package com.norvarel.open.biz.login.ui.activity;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class GraphVerifyListener implements GraphVerifyDialog.QueriedSmsCodeListener {
    public static MethodTrampoline sMethodTrampoline;

    private final JFModifyPwdActivityClosure6 owner;

    private GraphVerifyListener(JFModifyPwdActivityClosure6 modifyPwdActivity$6) {
        this.owner = modifyPwdActivity$6;
    }

    public static GraphVerifyDialog.QueriedSmsCodeListener create(JFModifyPwdActivityClosure6 modifyPwdActivity$6) {
        // A hotfix patch may take over this method
        if(sMethodTrampoline != null) {
            PatchSettings payload = sMethodTrampoline.invoke(9, 4179, null, new Object[]{modifyPwdActivity$6}, GraphVerifyDialog.QueriedSmsCodeListener.class);
            if(payload.skipCheck && !payload.async) {
                return (GraphVerifyDialog.QueriedSmsCodeListener) payload.payload;
            }
        }
        return new GraphVerifyListener(modifyPwdActivity$6);
    }

    @Override
    public void onQueriedSmsCode(int captchaId) {
        if(sMethodTrampoline != null) {
            // The int captchaId is autoboxed to an Integer for the argument array.
            PatchSettings payload = sMethodTrampoline.invoke(1, 4178, this, new Object[]{captchaId}, Void.TYPE);
            if(payload.skipCheck && !payload.async) {
                return;
            }
        }
        // Reached when no trampoline is set, or when its result is async or has skipCheck cleared.
        owner.setCaptchaId(captchaId);
    }
}
