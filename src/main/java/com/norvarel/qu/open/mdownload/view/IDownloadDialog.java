package com.norvarel.qu.open.mdownload.view;

import android.content.DialogInterface;

/**
 * A download's progress dialog; dismiss listeners can be added and removed.
 */
public interface IDownloadDialog {
    void setProgress(int progress);

    boolean canShow();

    void show();

    void dismiss();

    boolean isShowing();

    void registerDismissListener(DialogInterface.OnDismissListener listener);

    void unRegisterDismissListener(DialogInterface.OnDismissListener listener);
}
