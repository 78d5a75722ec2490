package com.norvarel.framework.router;

import java.util.HashMap;
import java.util.Map;

/**
 * The classes of each module that carry {@code @Route}, {@code @Interceptor} or {@code @Component},
 * by name (loaded when {@link Router#initialize} registers the module). A class given a new
 * annotation is listed here under its module.
 */
final class RouteTable {

    /**
     * The map is keyed by module name as given to registerModules. Values are fully qualified
     * class names, so a moved or renamed class must be changed here too.
     */
    static final Map<String, String[]> MODULES = new HashMap<>();

    static {
        // The names are plain strings, so this file needs no compile-time dependency on the
        // modules. A typo shows only when the class is loaded.
        MODULES.put("app", new String[]{
                "com.norvarel.AppLifecycle",
                "com.norvarel.main.main.MainActivity",
                "com.norvarel.main.main.AppMainRouteInterceptor",
                "com.norvarel.main.startPage.SplashAdFragment",
                "com.norvarel.main.startPage.GuideFragment",
        });
        MODULES.put("account", new String[]{
                "com.norvarel.account.AccountMapping",
        });
        MODULES.put("common", new String[]{
                "com.norvarel.open.common.CommonLifecycle",
                "com.norvarel.open.common.base.BaseWebActivity",
        });
        MODULES.put("person", new String[]{
                "com.norvarel.person.PersonLifecycle",
                "com.norvarel.person.setting.SettingActivity",
                "com.norvarel.person.setting.AccountActivity",
                "com.norvarel.person.setting.AboutUsActivity",
                "com.norvarel.person.biz.mine.PersonFragment",
                "com.norvarel.person.biz.user.UserInfoActivity",
        });
        MODULES.put("task", new String[]{
                "com.norvarel.task.TaskLifecycle",
                "com.norvarel.task.TaskFragment",
        });
        MODULES.put("notification", new String[]{
                "com.norvarel.notification.NotificationLifecycle",
                "com.norvarel.notification.messageDetail.MessageDetailActivity",
        });
        // These classes sit under a different package root than the others. Each is still listed
        // by its full name.
        MODULES.put("face", new String[]{
                "com.torletor.face.FaceLifecycle",
                "com.torletor.face.match.fragment.PeerMatchFragment",
                "com.torletor.face.match.fragment.NewUserInfoGuideFragment",
                "com.torletor.face.measure.FaceMeasumentFragment",
                "com.torletor.base.activity.SocialFragmentActivity",
                "com.torletor.base.fragment.SocialBaseWebFragment",
                "com.torletor.conversation.conversitionlist.ConversationListFragment",
                "com.torletor.conversation.closefriends.CloseFriendsFragment",
        });
    }

    /**
     * This is a static table only, and it is never instantiated.
     */
    private RouteTable() {
    }
}
