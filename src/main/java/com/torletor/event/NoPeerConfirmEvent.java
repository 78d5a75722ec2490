package com.torletor.event;

/**
 * Posted on the EventBus when the user confirms the no-peer dialog: the match page starts
 * matching again.
 */
public class NoPeerConfirmEvent {

}
