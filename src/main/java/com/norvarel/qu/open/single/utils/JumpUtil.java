/*
 * Builds a game page URL from an environment path segment and a fixed set of query parameters;
 * when the trampoline is set and reports skipCheck without async, its string is returned instead.
 */
package com.norvarel.qu.open.single.utils;

import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class JumpUtil {
    public static MethodTrampoline sMethodTrampoline;

    public static String getGameUrl(String env, String platform, String gameId, String query,
                                    String queryStr) {

        MethodTrampoline methodTrampoline = JumpUtil.sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings patch = methodTrampoline.invoke(9, 9891, null,
                    new Object[]{env, platform, gameId, query, queryStr}, String.class);
            if (patch.skipCheck && !patch.async) {
                return (String) patch.payload;
            }
        }
        String gameUrl = "https://portal.example/jump/" + env + "/index.html";
        // Values are joined raw, with no URL-encoding, and a null argument becomes the text
        // "null". queryStr is appended as is, so it needs a leading "&": env "prod", platform
        // "android", gameId "g1", query "home" and queryStr "&x=1" give
        // .../jump/prod/index.html?platform=android&app_id=g1&source=home&runtime=1&x=1.
        gameUrl += "?platform=" + platform
                + "&app_id=" + gameId
                + "&source=" + query
                + "&runtime=1"
                + queryStr;
        return gameUrl;
    }
}
