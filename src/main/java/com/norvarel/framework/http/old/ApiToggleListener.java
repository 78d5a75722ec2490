/*
 * Callback taking a boolean status; HttpApiLoader passes its debug flag here.
 */
package com.norvarel.framework.http.old;

public interface ApiToggleListener {
    void onToggle(boolean status);
}
