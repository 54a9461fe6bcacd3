/*
 * An event that pairs an int type with a name, both set at construction.
 */
package com.fentenor.ec.main.my.settings.event;

public class NameEvent {
    public String name;
    public int type;

    public NameEvent(int type, String name) {
        this.type = type;
        this.name = name;
    }
}
