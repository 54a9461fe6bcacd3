/*
 * An event that carries only a user id, set by the constructor.
 */
package com.fentenor.ec.main.my.settings.event;

//删除别名
public class DeleteAliasEvent {
    public String userId;
    public DeleteAliasEvent(String userId) {
        this.userId = userId;
    }
}
