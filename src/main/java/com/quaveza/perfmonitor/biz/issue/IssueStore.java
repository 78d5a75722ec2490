/*
 * Keeps performance issue records in memory, grouped in lists under a string key in a static
 * concurrent map. addIssue puts each new record at the front of its key's list and skips records
 * the list already holds. getIssues hands back that list, and getIssueCount reports the size of
 * the list stored under IssueTag.getTag(). Each method can be taken over by the hot-fix trampoline
 * when it returns a synchronous skip result.
 */
package com.quaveza.perfmonitor.biz.issue;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.quaveza.perfmonitor.model.PerfRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class IssueStore {
    //热修复补丁入口，不为空时方法可被补丁接管
    public static MethodTrampoline sMethodTrampoline;

    /**
     * ConcurrentHashMap rejects null keys, so a null key makes get or put throw
     * NullPointerException.
     */
    private static final ConcurrentHashMap<String, List<PerfRecord>> issuesByKey = new ConcurrentHashMap<>();;

    public static void addIssue(String key, PerfRecord perfRecord){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 12983, null, new Object[]{key, perfRecord}, void.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return;
            }
        }
        List<PerfRecord> value = issuesByKey.get(key);
        if(null == value){
            value = new ArrayList<>();
        }
        // Duplicates are judged by PerfRecord.equals through contains; the put also registers a
        // list that was just created above.
        if(!value.contains(perfRecord)){
            //最新的放在最前面，且不重复
            value.add(0,perfRecord);
            issuesByKey.put(key,value);
        }
    }

    public static List<PerfRecord> getIssues(String key) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 12984, null, new Object[]{key}, List.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (List<PerfRecord>) patchResult.payload;
            }
        }
        // Returns the stored list itself, or null when nothing was ever added under the key.
        return issuesByKey.get(key);
    }

    public static int getIssueCount() {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 12985, null, new Object[0], int.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (Integer) patchResult.payload;
            }
        }
        List<PerfRecord> perfRecords = issuesByKey.get(IssueTag.getTag());
        // A key with no list counts as zero issues.
        return null == perfRecords ? 0 : perfRecords.size();
    }
}
