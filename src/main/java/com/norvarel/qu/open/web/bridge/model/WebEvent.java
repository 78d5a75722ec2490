/*
 * Carries a named payload between web content and native code and checks whether that payload
 * matches a given name. When a trampoline is installed and reports skipCheck without async, its
 * payload is used as the check's result.
 */
package com.norvarel.qu.open.web.bridge.model;

import com.norvarel.framework.core.model.BaseEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

/**
 * 和 web 通信基础事件体
 */
public class WebEvent<T> extends BaseEvent<T> {
    public static MethodTrampoline sMethodTrampoline;
    /**
     * web name
     */
    public String name;
    /**
     * web data
     */
    public T data;


    public WebEvent() {
        super();
    }

    public WebEvent(String name, T data) {
        this.name = name;
        this.data = data;
    }

    public WebEvent(int id, T result) {
        super(id, result);
    }

    /**
     * 判断 事件是不是符合使用
     */
    public boolean isPageMessage(Object name) {
        MethodTrampoline sMethodTrampoline = WebEvent.sMethodTrampoline;
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 10377, this, new Object[]{name}, Boolean.TYPE);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Boolean) patchSettings.payload;
            }
        }
        // Matches whenever data or name is null. Otherwise the string forms are compared, so data
        // 42 matches name "42" but not 43.
        return this.data == null || name == null || this.data.toString().equals(name.toString());
    }
}
