package com.norvarel.qu.open.web.bridge.model;

/**
 * The container (activity or fragment) a bridge manager may be given; the managers in this
 * code keep none.
 */
public abstract class AbsContainerAdapter {
}
