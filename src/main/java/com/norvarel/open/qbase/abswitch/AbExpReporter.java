/*
 * Sends one tracking event, command 17001, the first time reportExp sees a feature name, carrying
 * the experiment topic, device and user identifiers, the feature's use_exp_id and any hit
 * experiment ids. Names already handled are kept in a synchronized list shared across calls, and
 * clearReported empties it so every name can be reported again. Each public method first asks the
 * static hook and returns at once when the hook's settings have skipCheck set and async clear.
 */
package com.norvarel.open.qbase.abswitch;

import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import com.norvarel.open.qbase.account.UserSessionManager;
import com.norvarel.open.qbase.utils.QBaseFacade;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实验效果上报
 */
public class AbExpReporter {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * Holds every name that got past the duplicate check, including names later dropped for an
     * empty use_exp_id or topic, so membership means "handled" rather than "sent".
     */
    private final List<String> reportedNames = Collections.synchronizedList(new ArrayList<String>());

    public void reportExp(final FeaturesItemModel feature, String hitExpIds) {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(1, 5966, this, new Object[]{feature, hitExpIds}, Void.TYPE);
            if (local0.skipCheck && !local0.async) {
                return;
            }
        }
        if (null == feature) {
            return;
        }

        // 每个实验只上报一次
        if (reportedNames.contains(feature.name)) {
            return;
        }

        // The name is marked before the empty-useExpId and empty-topic checks, so a feature skipped
        // here is never reported later unless clearReported is called.
        reportedNames.add(feature.name);
        if (TextUtils.isEmpty(feature.useExpId)) {
            return;
        }

        if (TextUtils.isEmpty(QBaseFacade.getAbExpTopic())) {
            return;
        }

        // Sets up the user session with the application context when it is not yet set up, so the
        // user id below is read from a set-up session.
        if (!UserSessionManager.isInitialized()) {
            UserSessionManager.init(App.get());
        }

        String member_id = UserSessionManager.getUserId();
        Map<String, Object> data = new HashMap<>(6);
        data.put("topic", QBaseFacade.getAbExpTopic());
        data.put("tk_id", InnoMain.loadInfo(App.get()));
        data.put("member_id", member_id);
        data.put("device_code", DeviceUtil.getDeviceId(App.get()));
        // When the caller has no hit ids, for example null or "", the key is left out of the event
        // rather than sent empty.
        if (!TextUtils.isEmpty(hitExpIds)) {
            data.put("hit_exp_ids", hitExpIds);
        }

        data.put("use_exp_ids", feature.useExpId);
        // Epoch milliseconds at the moment of reporting, not when the feature was received.
        data.put("timestamp", System.currentTimeMillis());

        DataTracker.newCmdEvent()
                .cmd(17001)
                .map(data)
                .track();
    }

    public void clearReported() {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(1, 5967, this, new Object[]{}, Void.TYPE);
            if (local0.skipCheck && !local0.async) {
                return;
            }
        }
        reportedNames.clear();
    }
}
