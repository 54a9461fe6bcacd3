/*
 * Empty marker type; the explicit constructor sets nothing, so the class is the message.
 */
package com.fentenor.ec.sign.event;

public class UpdateAliasAndTagsEvent {

    public UpdateAliasAndTagsEvent() {
    }

}
