/*
 * Holds the deep link destination names; DeepLinkRouter's static setup registers each webPages
 * entry to be handled by WebInterceptor.
 */
package com.norvarel.open.common.utils.deeplink;

public class DeepLinkPages {
    static final String[] webPages = new String[]{
            "web",
    };

    static final String[] nativePages = new String[]{
            "earn_detail",
            "sys_message",
            "invite",
            "mission",
            "faq",
            "my_pupil",
            "rouse_pupil",
            "shop",
            "history",
            "my_comment"
    };
}
