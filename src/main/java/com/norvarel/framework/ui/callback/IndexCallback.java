/*
 * Callback that receives one selected position as an int index.
 */
package com.norvarel.framework.ui.callback;

public interface IndexCallback {

     void onIndexSelected(int checkedPosition);
}
