/*
 * Caches four feature switches in static booleans so callers can read them as plain fields. The
 * values are read from local preferences once, when the class is initialised, and saveFlags writes
 * the current SwitchManager state back under the same keys. A change in the switch service
 * therefore reaches the static fields only the next time the class is loaded. isFeatureOn resolves
 * a name through the SwitchManager service and treats an enable value of exactly 1 as on.
 */
package com.norvarel.open.qbase.abswitch;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import com.norvarel.open.qbase.videoplayer.utils.LocalPrefs;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class AbSwitchFlags {
    public static MethodTrampoline sMethodTrampoline;
    public static boolean indexTopMenu;
    public static boolean commonByDtu;
    public static boolean bubbleExchange;
    /**
     * Unlike the other three flags, this one defaults to true, both when read from preferences and
     * when saved for a feature that is missing.
     */
    public static boolean iwatchFeature;

    static {
        initFlags();
    }

    /**
     * 内存flag,默认值
     */
    private static void initFlags() {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(10, 5968, null, new Object[]{}, Void.TYPE);
            if (local0.skipCheck && !local0.async) {
                return;
            }
        }
        indexTopMenu = LocalPrefs.getBoolean("sp_index_top_menu", false);
        commonByDtu = LocalPrefs.getBoolean("sp_common_by_dtu", false);
        bubbleExchange = LocalPrefs.getBoolean("sp_flag_bubble_exchange", false);
        iwatchFeature = LocalPrefs.getBoolean("sp_feature_switch_for_iwatch", true);
    }

    /**
     * 保存flag到sp中
     */
    public static void saveFlags() {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(9, 5969, null, new Object[]{}, Void.TYPE);
            if (local0.skipCheck && !local0.async) {
                return;
            }
        }
        // Each key written here is one that initFlags reads, so the two lists must stay in step or
        // a saved flag will never be loaded.
        LocalPrefs.putBoolean("sp_index_top_menu", isFeatureOn("index_top_menu"));
        LocalPrefs.putBoolean("sp_common_by_dtu", isFeatureOn("common_by_dtu"));
        LocalPrefs.putBoolean("sp_flag_bubble_exchange", isFeatureOn("flag_bubble_exchange"));
        LocalPrefs.putBoolean("sp_feature_switch_for_iwatch", isFeatureOn("feature_switch_for_iwatch", true));
    }

    public static boolean isFeatureOn(String featureName) {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(9, 5970, null, new Object[]{featureName}, Boolean.TYPE);
            if (local0.skipCheck && !local0.async) {
                return (boolean) local0.payload;
            }
        }
        // A feature unknown to SwitchManager counts as off.
        return isFeatureOn(featureName, false);
    }

    public static boolean isFeatureOn(String featureName, boolean defaultValue) {
        if (sMethodTrampoline != null) {
            PatchSettings local0 = sMethodTrampoline.invoke(9, 5971, null, new Object[]{featureName, defaultValue}, Boolean.TYPE);
            if (local0.skipCheck && !local0.async) {
                return (boolean) local0.payload;
            }
        }
        SwitchManager switchManager = QKServiceManager.getService(SwitchManager.class);
        FeaturesItemModel model = switchManager.getFeature(featureName);
        // A feature that exists with enable 0, 2 or any value other than 1 is off even when
        // defaultValue is true; the default is used only when SwitchManager has no such feature.
        return model == null ? defaultValue : 1 == model.enable;
    }
}
