/*
 * Runnable that saveUsers hands to the ThreadPool so the database insert happens off the calling
 * thread; it holds the service and the user array and calls saveToDatabase when run.
 */
package com.norvarel.open.common.spi.message;

import com.norvarel.open.common.model.user.UserInformationModel;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public final class UserInfoSaveTask implements Runnable {

    public static MethodTrampoline sMethodTrampoline;

    private final MessageUserInformationServiceImpl service;
    private final UserInformationModel[] models;

    UserInfoSaveTask(MessageUserInformationServiceImpl service,
                     UserInformationModel[] models) {
        this.service = service;
        this.models = models;
    }

    @Override
    public void run() {
        MethodTrampoline methodTrampoline = sMethodTrampoline;
        if (methodTrampoline != null) {
            PatchSettings settings = methodTrampoline.invoke(1, 5206, this, new Object[0], void.class);
            if (settings.skipCheck && !settings.async) return;
        }

        // The array is the one passed to saveUsers, so any change made to it before run executes
        // is what gets inserted.
        service.saveToDatabase(models);
    }

}
