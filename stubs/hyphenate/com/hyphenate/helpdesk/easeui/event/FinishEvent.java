package com.hyphenate.helpdesk.easeui.event;

/**
 * Stand-in for the Hyphenate helpdesk easeui module's event (com.hyphenate.helpdesk.easeui.event):
 * posted to close the chat screens. It carries nothing.
 */
public class FinishEvent {
}
