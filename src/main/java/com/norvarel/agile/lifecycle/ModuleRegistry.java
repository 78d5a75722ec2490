/*
 * Lets a module add its AppInitializer hooks and activity lifecycle callbacks to lists supplied by
 * the caller, given a context.
 */
package com.norvarel.agile.lifecycle;

import android.app.Application;
import android.content.Context;

import java.util.List;

public interface ModuleRegistry {

    void registerModules(Context context, List<AppInitializer> initializers);

    void registerCallbacks(Context context, List<Application.ActivityLifecycleCallbacks> callbacks);
}
