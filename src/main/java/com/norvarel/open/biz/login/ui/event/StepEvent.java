/*
 * Data holder with a single public int field, step.
 */
package com.norvarel.open.biz.login.ui.event;

public class StepEvent {
    public int step;
}
