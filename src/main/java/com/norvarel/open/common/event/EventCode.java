/*
 * Holds one integer code in a public field that callers may reassign.
 */
package com.norvarel.open.common.event;

public class EventCode {
  public int code;

  public EventCode(int code) {
    this.code = code;
  }
}
