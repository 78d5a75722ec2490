package com.norvarel.open.common.spi;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

/**
 * Fragment factory interface.
 */
public interface FragmentFactory {

    /**
     * Returns the fragment for the given name.
     *
     * @param activity  the current Activity
     * @param className the fragment name
     * @return Fragment instance
     */
    Fragment getFragment(Activity activity, @NonNull String className);
}
