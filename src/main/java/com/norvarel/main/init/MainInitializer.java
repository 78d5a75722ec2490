package com.norvarel.main.init;

import android.app.Application;

import com.norvarel.main.application.ColdStartTaskEnum;
import com.norvarel.main.hotfix.HotFixInitializer;

/**
 * Main-process setup run from RZApplication.onCreate, after the base application has started its
 * cold start tasks: starts hot-patch loading and registers the network state receiver, the two
 * start tasks that no task list runs.
 */
public class MainInitializer {

    private MainInitializer() {
    }

    public static void init(Application application) {
        HotFixInitializer.init(application);
        // Called here because no task list runs it. Adding it to a list as well would run it
        // twice.
        ColdStartTaskEnum.NETWORK_STATE_RECEIVER.task.init(application);
    }
}
