/*
 * Chooses between the system web view and X5 for a URL using the keyword list webKeywords. A
 * marker in the first entry can force either choice; otherwise any substring match sends the URL
 * to the system web view.
 */
package com.norvarel.open.common.spi.x5;

import android.text.TextUtils;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.util.ArrayList;
import java.util.List;

@QkServiceDeclare(api = X5Service.class, singleton = true)
public class X5ServiceImpl implements X5Service {
    public static MethodTrampoline sMethodTrampoline;
    private List<String> webKeywords = new ArrayList<>();

    /**
     * 是否使用系统浏览器加载
     */
    @Override
    public boolean shouldUseSystemWeb(String url) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patch = trampoline.invoke(1, 5229, this, new Object[]{url}, boolean.class);
            if (patch.skipCheck && !patch.async) {
                return ((Boolean) patch.payload).booleanValue();
            }
        }

        // 不在黑名单，使用X5
        if (webKeywords == null || webKeywords.size() <= 0) {
            return false;
        }
        // 指定使用系统浏览器
        String key = webKeywords.get(0);
        if (TextUtils.equals("systemWeb", key)) {
            return true;
        }
        // 指定使用X5
        if (TextUtils.equals("x5Web", key)) {
            return false;
        }
        // 系统浏览器黑名单检测
        int len = webKeywords.size();
        for (int i = 0; i < len; i++) {
            String keyword = webKeywords.get(i);
            if (url.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
