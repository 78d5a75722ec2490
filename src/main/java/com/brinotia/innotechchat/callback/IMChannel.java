/*
 * Enumerates the two selectable IM channel constants, INNO and QTT.
 */
package com.brinotia.innotechchat.callback;

public enum IMChannel {
    INNO,QTT;
}
