/*
 * Empty marker type with no fields; its class alone identifies the event.
 */
package com.fentenor.ec.sign.event;

public class RefreshUserInfoEvent {
}
