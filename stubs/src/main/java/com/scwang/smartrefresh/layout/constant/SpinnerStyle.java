/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central):
 * only the members the app's code uses, written from its callers.
 */
package com.scwang.smartrefresh.layout.constant;

/** How a header moves while the content is pulled down. */
public enum SpinnerStyle {
    /** The header slides down with the content. */
    Translate,
    /** The header stays put behind the content, which slides off it. */
    FixedBehind
}
