/*
 * Per-module hooks called with the non-null application at the attach, init and release stages.
 */
package com.norvarel.agile.lifecycle;

import android.app.Application;
import android.support.annotation.NonNull;

public interface AppInitializer {

    void onAttach(@NonNull Application application);

    void onInit(@NonNull Application application);

    void onRelease(@NonNull Application application);
}
