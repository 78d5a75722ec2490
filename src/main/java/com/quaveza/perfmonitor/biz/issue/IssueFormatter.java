/*
 * Turns a performance record into readable multi-line text. format can write tag, type and key
 * header lines, then writes a "content :" line and passes the record's JSON to appendContent.
 * appendContent adds one tab-indented "key : value" line per entry to the same builder. Both
 * methods first offer the call to the hot-fix trampoline, and they return its payload instead when
 * the result has skipCheck set and async clear.
 */
package com.quaveza.perfmonitor.biz.issue;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;
import com.quaveza.perfmonitor.model.PerfRecord;

import java.util.Iterator;

import org.json.JSONObject;

public class IssueFormatter {
    //热修复补丁入口，不为空时方法可被补丁接管
    public static MethodTrampoline sMethodTrampoline;

    public  static String format(PerfRecord record , boolean unmix){
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            // The boolean is boxed because the trampoline takes its arguments as an Object array.
            PatchSettings patchResult = trampoline.invoke(9, 12987, null, new Object[]{record, new Boolean(unmix)}, String.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (String) patchResult.payload;
            }
        }
        StringBuilder sb = new StringBuilder();
        // With unmix true, only the content section is written and the header lines are left out.
        if(!unmix){
            sb.append("tag").append(" : ").append(record.getTag()).append("\n");
            sb.append("type").append(" : ").append(record.getType()).append("\n");
            sb.append("key").append(" : ").append(record.getKey()).append("\n");
        }
        sb.append("content :").append("\n");
        JSONObject jsonObject = record.getJson();
        appendContent(sb, jsonObject);

        return sb.toString();
    }

    public static StringBuilder appendContent(StringBuilder sb, JSONObject jsonObject) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchResult = trampoline.invoke(9, 12988, null, new Object[]{sb, jsonObject}, StringBuilder.class);
            if (patchResult.skipCheck && !patchResult.async) {
                return (StringBuilder) patchResult.payload;
            }
        }
        // Lines follow the JSONObject's own key order, so an entry "fps" holding 55 becomes the
        // line "\tfps : 55\n".
        Iterator<?> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            String string = jsonObject.optString(key);
            sb.append("\t").append(key).append(" : ").append(string).append("\n");
        }
        // The builder that was passed in is returned, so the caller can keep appending to it.
        return sb;
    }

}
