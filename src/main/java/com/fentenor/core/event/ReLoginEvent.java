/*
 * Event object holding only the hint passed to its constructor.
 */
package com.fentenor.core.event;

//重新登录（登录过期），hint 为提示语
public class ReLoginEvent {
    public String hint;

    public ReLoginEvent(String hint) {
        this.hint = hint;
    }
}
