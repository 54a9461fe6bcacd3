/*
 * An event with no fields, so its type alone is the message.
 */
package com.fentenor.ec.main.my.settings.event;

//关闭app
public class CloseAppEvent {
    public CloseAppEvent() {
    }
}
