package com.norvarel.main.main;

import android.content.Intent;

import com.norvarel.framework.annotation.Interceptor;
import com.norvarel.framework.router.RouteInterceptor;
import com.norvarel.framework.router.RouteRequest;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

@Interceptor("qkan://appMainInterceptor")
public class AppMainRouteInterceptor implements RouteInterceptor {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public boolean intercept(Object navigator, RouteRequest request) {
        MethodTrampoline trampoline = sMethodTrampoline;
        if (trampoline != null) {
            PatchSettings patchSettings = trampoline.invoke(1, 2971, this, new Object[]{navigator, request}, boolean.class);
            if (patchSettings.skipCheck && !patchSettings.async) {
                return ((Boolean) patchSettings.payload).booleanValue();
            }
        }
        // Without a navigator it returns true at once and leaves the request unchanged.
        if (navigator == null) return true;
        if (request.getUri().toString().startsWith("qt_friend_ship://uniform/activity/main")) {
            request.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        return false;
    }
}
