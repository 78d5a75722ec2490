/*
 * Supplies the accost minimum-diamond setting through the AccostConfigProvider service, declared
 * as a singleton so one cached config serves every caller. setAccostConfig keeps the model in
 * memory and persists it as a Parcelable in preferences. getAccostMinDiamond reads the in-memory
 * copy, reloads it from preferences when the field is still null, and falls back to 50 when no
 * non-zero minimum is found.
 */
package com.norvarel.notification.diamond;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.common.spi.message.AccostConfigProvider;
import com.norvarel.open.common.start.model.AccostConfigModel;
import com.norvarel.open.common.utils.PreferenceUtils;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@QkServiceDeclare(api = AccostConfigProvider.class, singleton = true)
public class DiamondServiceImpl implements AccostConfigProvider {
    public static MethodTrampoline sMethodTrampoline;

    /**
     * In-memory cache, null until it is set or loaded from preferences.
     */
    private AccostConfigModel accostConfig;
    /**
     * The same key is used for writing and reading, so changing it leaves previously saved configs
     * unread.
     */
    private final String configKey = "key_diamond_config_key";

    @Override
    public void setAccostConfig(AccostConfigModel config) {
        // hot patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = DiamondServiceImpl.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 3103, this, new Object[]{config}, void.class);
            if (patch.skipCheck && !patch.async) {
                return;
            }
        }
        accostConfig = config;
        // A null config clears only the memory copy, and the persisted one stays; the next
        // getAccostMinDiamond then reloads the old saved value.
        if (config != null) {
            PreferenceUtils.putParcelable(configKey, config);
        }
    }

    @Override
    public int getAccostMinDiamond() {
        // hot patch hook: an installed patch may replace this method
        MethodTrampoline sMethodTrampoline = DiamondServiceImpl.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patch = sMethodTrampoline.invoke(1, 3104, this, new Object[0], int.class);
            if (patch.skipCheck && !patch.async) {
                // The patch supplies the return value in its payload.
                return (Integer) patch.payload;
            }
        }
        if (accostConfig == null) {
            accostConfig = PreferenceUtils.getParcelable(configKey, AccostConfigModel.class);
        }
        // Zero counts as unset. With payMinDiamond 0 or no config at all the result is 50, while
        // payMinDiamond 30 returns 30. Negative values pass through unchanged.
        int minDiamond = accostConfig != null ? accostConfig.payMinDiamond : 0;
        return minDiamond == 0 ? 50 : minDiamond;
    }
}
