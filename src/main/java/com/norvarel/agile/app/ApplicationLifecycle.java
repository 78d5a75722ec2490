package com.norvarel.agile.app;

import android.app.Application;
import android.support.annotation.NonNull;

/**
 * Hooks a module runs around the Application's onCreate.
 */
public interface ApplicationLifecycle {

    void beforeCreate(@NonNull Application app);

    void onCreate(@NonNull Application app);

    void afterCreate(@NonNull Application app);
}
