/*
 * Turns patch events into flat maps and appends them to one static queue in the order they are
 * recorded. The package-private report methods cover list sync, patch receipt, install, uninstall
 * and the startup summary. Each map carries an "action" key naming the event, plus "status" and
 * usually "metric". drainStats hands out everything queued so far and empties the queue.
 */
package com.norvarel.qukan.patch;

import com.norvarel.qukan.patch.bean.PatchItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PatchReporter {

    /**
     * Static, so events from every caller in the process share this one queue until drainStats
     * empties it.
     */
    private static final List<Map<String, Object>> statsQueue = new LinkedList<>();

    static void reportSyncSuccess() {
        Map<String, Object> data = new HashMap<>(4);
        data.put("action", "sync");
        data.put("metric", "sync");
        // Sync events store status as the string "0" or "1", while install and uninstall events
        // store the integers 0 and 1.
        data.put("status", "0");
        statsQueue.add(data);
    }

    static void reportSyncFailure(boolean exception, int respCode) {
        Map<String, Object> data = new HashMap<>(4);
        data.put("action", "sync");
        data.put("metric", "sync");
        data.put("status", "1");
        // The type is "1" when the sync failed by exception and "2" otherwise; the response code
        // is sent as a string.
        data.put("type", exception ? "1" : "2");
        data.put("resp_code", respCode + "");
        statsQueue.add(data);
    }

    static void reportRecv(PatchItem patchItem, boolean isStartup) {
        Map<String, Object> recvData = new HashMap<>();
        recvData.put("action", "recv");
        recvData.put("name", patchItem.name);
        recvData.put("version", patchItem.version);
        recvData.put("pat_id", patchItem.pkgId);
        recvData.put("str_id", patchItem.sid);
        // The metric tells a first startup ("startup") from a later run ("restartup"), the same
        // way as in the install reports.
        if (isStartup) {
            recvData.put("metric", "startup");
        } else {
            recvData.put("metric", "restartup");
        }
        statsQueue.add(recvData);
    }

    static void reportInstall(boolean isStartUp, InstalledPatch patch, int startProcessImportance, int endProcessImportance) {
        Map<String, Object> succData = new HashMap<>();
        succData.put("action", "install");
        succData.put("name", patch.getName());
        succData.put("version", patch.getVersion());
        succData.put("resolve_cost", patch.resolveCost);
        succData.put("install_cost", patch.installCost);
        // Totals are plain sums of the cost fields, which start at -1, so resolveCost 120 with
        // installCost unset reports a cost of 119.
        succData.put("cost", patch.resolveCost + patch.installCost);
        succData.put("resolve_cost_pure", patch.resolveCostPure);
        succData.put("install_cost_pure", patch.installCostPure);
        succData.put("cost_pure", patch.resolveCostPure + patch.installCostPure);
        succData.put("start_importance", startProcessImportance);
        succData.put("end_importance", endProcessImportance);
        succData.put("status", 0);
        succData.put("pat_id", patch.info.getPatchId());
        succData.put("str_id", patch.info.getStrategyId());
        if (isStartUp) {
            succData.put("metric", "startup");
        } else {
            succData.put("metric", "restartup");
        }
        statsQueue.add(succData);
    }

    static void reportInstallFailure(boolean isStartUp, int errCode, String msg, PatchItem patch, int startProcessImportance, int endProcessImportance) {
        Map<String, Object> failData = new HashMap<>();
        failData.put("action", "install");
        failData.put("name", patch.name);
        failData.put("version", patch.version);
        failData.put("err_code", errCode);
        // Appending an empty string turns a null message into the text "null".
        failData.put("msg", msg + "");
        failData.put("start_importance", startProcessImportance);
        failData.put("end_importance", endProcessImportance);
        failData.put("status", 1);
        failData.put("pat_id", patch.pkgId);
        failData.put("str_id", patch.sid);
        if (isStartUp) {
            failData.put("metric", "startup");
        } else {
            failData.put("metric", "restartup");
        }
        statsQueue.add(failData);
    }

    /**
     * Uninstall has no cost fields of its own, so it reuses installCost and installCostPure under
     * the uninstall keys; its metric is always "restartup".
     */
    static void reportUninstall(InstalledPatch patch) {
        Map<String, Object> succData = new HashMap<>();
        succData.put("action", "uninstall");
        succData.put("name", patch.getName());
        succData.put("version", patch.getVersion());
        succData.put("resolve_cost", patch.resolveCost);
        succData.put("uninstall_cost", patch.installCost);
        succData.put("cost", patch.resolveCost + patch.installCost);
        succData.put("resolve_cost_pure", patch.resolveCostPure);
        succData.put("uninstall_cost_pure", patch.installCostPure);
        succData.put("cost_pure", patch.resolveCostPure + patch.installCostPure);
        succData.put("status", 0);
        succData.put("metric", "restartup");
        succData.put("pat_id", patch.info.getPatchId());
        succData.put("str_id", patch.info.getStrategyId());
        statsQueue.add(succData);
    }

    static void reportUninstallFailure(String msg, InstalledPatch patch) {
        Map<String, Object> failData = new HashMap<>();
        failData.put("action", "uninstall");
        failData.put("name", patch.getName());
        failData.put("version", patch.getVersion());
        failData.put("msg", msg + "");
        failData.put("status", 1);
        failData.put("metric", "restartup");
        failData.put("pat_id", patch.info.getPatchId());
        failData.put("str_id", patch.info.getStrategyId());
        statsQueue.add(failData);
    }

    /**
     * One summary per run; the count of installed patches goes in as a number, but the failed
     * count goes in as a string.
     */
    static void reportStartup(boolean isStartUp, int successCount, int failCount, long cost, long costPure) {
        Map<String, Object> successData = new HashMap<>();
        if (isStartUp) {
            successData.put("action", "startup");
            successData.put("metric", "startup");
        } else {
            successData.put("action", "restartup");
            successData.put("metric", "restartup");
        }
        successData.put("status", 0);
        successData.put("cost", cost);
        successData.put("pure_cost", costPure);
        successData.put("installed", successCount);
        successData.put("failed", failCount + "");
        statsQueue.add(successData);
    }

    /**
     * Copies the queue and then clears it, so each event is returned by one drain only.
     */
    public static List<Map<String, Object>> drainStats() {
        List<Map<String, Object>> stats = new LinkedList<>(statsQueue);
        statsQueue.clear();
        return stats;
    }
}
