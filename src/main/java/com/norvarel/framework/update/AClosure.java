/*
 * Adapts download callbacks to a single DownloadTask. Progress, success and failure each forward
 * to the owner's matching handler, so the owner's listener and notification logic runs for every
 * event this callback receives.
 */
package com.norvarel.framework.update;

import com.norvarel.framework.http.callback.DownloadCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.qukan.patch.MethodTrampoline;
import com.norvarel.qukan.patch.PatchSettings;

public class AClosure extends DownloadCallback { public static MethodTrampoline sMethodTrampoline;

    /**
     * Fixed at construction and dereferenced by each callback, so it must not be null.
     */
    final DownloadTask owner;

    AClosure(DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(ProgressUpdateEvent data) { if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2744, this, new Object[]{data}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }   DownloadTask.access$2800(owner, data);
    }

    @Override
    public void onSuccess(Object context) { if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2745, this, new Object[]{context}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }   owner.onDownloadComplete();
    }

    /**
     * Only the failure's throwable is passed on; the rest of the status is dropped.
     */
    @Override
    public void onFailed(APIStatus status) { if (sMethodTrampoline != null) { PatchSettings spaf_satchel = sMethodTrampoline.invoke(1, 2746, this, new Object[]{status}, Void.TYPE); if (spaf_satchel.skipCheck && !spaf_satchel.async) {return;} }   DownloadTask.access$3200(owner, status.throwable);
    }
}
