/*
 * Singleton SwitchManager that keeps parsed feature models in a static in-memory cache, persists
 * the raw switch JSON and test ids to LocalPrefs, and reloads the saved switches when constructed.
 * getFeature schedules a background report of each read. For a found feature it also marks the key
 * as excluded, so later updateSwitches calls no longer replace that key's model. Every method
 * except the constructor consults the static sMethodTrampoline first.
 */
package com.norvarel.open.qbase.abswitch;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.NumberParser;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.open.qbase.abswitch.model.FeaturesItemModel;
import com.norvarel.open.qbase.abswitch.parse.FeaturesMapParser;
import com.norvarel.open.qbase.abswitch.parse.FeaturesStringParser;
import com.norvarel.open.qbase.videoplayer.utils.LocalPrefs;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@QkServiceDeclare(api = SwitchManager.class, singleton = true)
public class SwitchManagerImpl implements SwitchManager {

    /**
     * Static, so it outlives instances; entries are only added or replaced through putAll and
     * never removed here, so a key absent from a newer response keeps its earlier model.
     */
    private static final Map<String, FeaturesItemModel> featureCache = new ConcurrentHashMap<>();
    /**
     * Keys already returned by getFeature with a non-null model; synchronized because the report
     * task adds to it on an executor thread while updates read it.
     */
    private final List<String> excludedKeys = Collections.synchronizedList(new ArrayList<>());
    private final AbExpReporter reporter = new AbExpReporter();
    /**
     * Comma-joined test ids as last stored; passed along with every feature report.
     */
    private String testIds;

    public SwitchManagerImpl() {
        excludedKeys.clear();
        // Runs in the constructor, so a new instance starts with the switches saved by the last
        // updateSwitches, before any network fetch.
        loadFromStorage();
    }

    private void loadFromStorage() {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 5959, (Object) this, new Object[0], Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        String root = LocalPrefs.getString("key_switch_root");
        String ids = LocalPrefs.getString("key_switch_test_ids");
        // With no saved root JSON the method returns before restoring test ids, so saved ids are
        // used only when switches were saved too.
        if (TextUtils.isEmpty(root)) {
            return;
        }

        FeaturesStringParser parser = new FeaturesStringParser(root);
        Map<String, FeaturesItemModel> models = parser.parse();
        if (models != null) {
            // Excluded keys are dropped before caching, so values already read are not swapped
            // out.
            for (String key : excludedKeys) {
                models.remove(key);
            }
            featureCache.putAll(models);
        }

        this.testIds = ids;
    }

    @Override
    public void setTestIds(List<String> ids) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5960, (Object) this, new Object[]{ids}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // A null or empty list is ignored, so the previous ids stay both in memory and in storage.
        if (ids == null || ids.isEmpty()) {
            return;
        }

        testIds = NumberParser.join(",", ids.toArray());
        LocalPrefs.putString("key_switch_test_ids", testIds);
    }

    @Override
    public void updateSwitches(JsonObject switches) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5961, (Object) this, new Object[]{switches}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        if (switches == null) {
            return;
        }

        if (reporter != null) {
            reporter.clearReported();
        }
        // The raw JSON is saved before parsing, under the key that loadFromStorage reads at the
        // next construction.
        LocalPrefs.putString("key_switch_root", switches.toString());
        Map<String, FeaturesItemModel> map = new FeaturesMapParser(switches).parse();
        // Example: if feature a was read earlier and its report task has run, a new value for a is
        // dropped here and getFeature("a") keeps returning the old model; the key is added on the
        // executor thread, so a read whose task has not yet run does not protect it.
        for (int i = 0; i < excludedKeys.size(); i++) {
            map.remove(excludedKeys.get(i));
        }
        if (map != null) {
            featureCache.putAll(map);
        }
    }

    @Override
    public FeaturesItemModel getFeature(String featureKey) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5962, (Object) this, new Object[]{featureKey}, FeaturesItemModel.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (FeaturesItemModel) patchSettings.payload;
            }
        }

        // Null or empty keys return null without scheduling a report.
        if (TextUtils.isEmpty(featureKey)) {
            return null;
        }

        FeaturesItemModel itemModel = featureCache.get(featureKey);
        // A report is scheduled for every non-empty key, including misses where itemModel is null;
        // only found models add the key to excludedKeys.
        reportFeature(itemModel, featureKey);
        return itemModel;
    }

    private void reportFeature(FeaturesItemModel model, String key) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(2, 5963, (Object) this, new Object[]{model, key}, Void.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return;
            }
        }

        // Runs on the shared executor, so getFeature returns without waiting, and the exclusion
        // and report happen some time after the value is handed back.
        ThreadUtil.getInstance().getExecutor().execute(new Runnable() {
            public static MethodTrampoline sMethodTrampoline;

            @Override
            public void run() {
                if (sMethodTrampoline != null) {
                    PatchSettings patchSettings = sMethodTrampoline.invoke(1, 5965, (Object) this, new Object[0], Void.TYPE);
                    if (patchSettings.skipCheck && !patchSettings.async) {
                        return;
                    }
                }

                if (model != null && !excludedKeys.contains(key)) {
                    excludedKeys.add(key);
                }
                // testIds is read when the task runs, so it carries the ids current at that
                // moment, not at the time of the lookup.
                reporter.reportExp(model, testIds);
            }
        });
    }

    /**
     * Static and shared; while null, each method here runs its own body, and the anonymous
     * Runnable checks its own separate field.
     */
    public static MethodTrampoline sMethodTrampoline;
}
