/*
 * Callback taking a boxed Boolean confirm flag for a click.
 */
package com.norvarel.open.common.dialog;

public interface ClickCallback {

    void onClick(Boolean confirm);
}
