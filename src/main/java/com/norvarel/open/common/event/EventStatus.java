/*
 * Pairs a public success flag with a message string, both freely writable.
 */
package com.norvarel.open.common.event;

public class EventStatus {
  public boolean success;
  public String message;
}
