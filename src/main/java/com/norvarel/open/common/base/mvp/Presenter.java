package com.norvarel.open.common.base.mvp;

/**
 * <pre>
 *     desc   :Presenter 接口
 * </pre>
 */

public interface Presenter {

    /**
     * Called when the owning view goes away so the presenter can release what it holds.
     */
    void onDestroy();
}
