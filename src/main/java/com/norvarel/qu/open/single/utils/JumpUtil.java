package com.norvarel.qu.open.single.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class JumpUtil {
    public static MethodTrampoline sMethodTrampoline;

    public static String getGameUrl(String origin, String packageName, String user, String openId,
                                    String gameId) {

        MethodTrampoline methodTrampoline = JumpUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 9891, null,
                    new Object[]{origin, packageName, user, openId, gameId}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        // Values are joined without URL encoding, so any '&' or '=' they contain changes the
        // query.
        String gameUrl = "https://portal.example/jump/" + origin + "/index.html";
        gameUrl += "?platform=" + packageName
                + "&app_id=" + user
                + "&source=" + openId
                + "&runtime=1"
                + gameId;
        return gameUrl;
    }
}
