package com.norvarel.open.common.spi;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment 提供者接口。
 */
public interface FragmentProvider {

    /**
     * 创建一个 fragment 实例。
     *
     * @param context 宿主 activity
     * @return Fragment 实例
     */
    Fragment createFragment(Activity context);
}
