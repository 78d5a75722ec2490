/*
 * Declared through QkServiceDeclare as the singleton UserGuideService; it only stores a fixed show
 * key string and adds no behaviour.
 */
package com.norvarel.main.dialog.user_guide;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qukan.patch.MethodTrampoline;

@QkServiceDeclare(api = UserGuideService.class, singleton = true)
public class NewUserGuideServiceImpl implements UserGuideService {
    public static MethodTrampoline sMethodTrampoline;

    private final String showKey;

    public NewUserGuideServiceImpl() {
        showKey = "user_guide_show_key";
    }
}
