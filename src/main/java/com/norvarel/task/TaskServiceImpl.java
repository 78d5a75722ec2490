/*
 * Provides the task fragment as a FragmentFactory, created fresh per request according to
 * singleton false. getFragment puts the given url under task_url in a new Bundle and asks the
 * router for the fragment at TaskFragment's route. TaskFragment.onCreate then reads that value as
 * its page address.
 */
package com.norvarel.task;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.router.IRouter;
import com.norvarel.framework.router.Router;
import com.norvarel.open.common.spi.FragmentFactory;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

import java.io.Serializable;

@QkServiceDeclare(api = FragmentFactory.class, singleton = false)
public class TaskServiceImpl implements FragmentFactory, Serializable {
    public static MethodTrampoline sMethodTrampoline;

    @Override
    public Fragment getFragment(Activity hostActivity, @NonNull String url) {
        if (sMethodTrampoline != null) {
            PatchSettings patchSettings = sMethodTrampoline.invoke(1, 12854, this,
                new Object[]{hostActivity, url}, Fragment.class);

            if (patchSettings.skipCheck && !patchSettings.async) {
                return (Fragment) patchSettings.payload;
            }
        }


        Bundle arguments = new Bundle();
        arguments.putString("task_url", url);

        // This is the same string as TaskFragment's @Route value.
        IRouter iRouter = Router.build("qt_friend_ship://com.norvarel.friendship/fragment/home/task");
        iRouter.with(arguments);
        // The router's result is cast to Fragment; a non-null result of any other type would throw
        // ClassCastException here.
        return (Fragment) iRouter.getFragment(hostActivity);
    }

}
