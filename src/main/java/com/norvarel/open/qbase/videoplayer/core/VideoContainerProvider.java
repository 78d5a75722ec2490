/*
 * Host contract that supplies the ViewGroup holding a player and reports whether a given Uri or
 * error code is handled.
 */
package com.norvarel.open.qbase.videoplayer.core;

import android.net.Uri;
import android.view.ViewGroup;

public interface VideoContainerProvider {

    /**
     * 返回播放器容器布局
     */
    public ViewGroup getContainerView();

    /**
     * 是否可以处理该视频链接
     */
    public boolean canHandleUri(Uri uri);

    /**
     * 是否可以处理该错误码
     */
    public boolean canHandleCode(int error_code);
}
