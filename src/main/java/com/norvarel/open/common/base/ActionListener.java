/*
 * Single-method callback interface whose onAction takes no arguments and returns nothing.
 */
package com.norvarel.open.common.base;

public interface ActionListener {

    void onAction();

}
