/*
 * Callback that receives one boolean outcome through onChanged.
 */
package com.norvarel.person.callback;

public interface BooleanCallback {
    void onChanged(boolean isSuccess);
}
