/*
 * Contract for sharing a ShareModel in a given Context; ShareServiceImpl implements it.
 */
package com.norvarel.open.common.share;

import android.content.Context;

public interface ShareService {
    void share(Context context, ShareModel shareModel);
}
