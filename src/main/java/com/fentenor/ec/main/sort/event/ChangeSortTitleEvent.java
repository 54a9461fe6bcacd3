/*
 * Event object holding a single title string set at construction.
 */
package com.fentenor.ec.main.sort.event;

/**
 * Description: <分类页面点击更改标题事件><br>
 */
public class ChangeSortTitleEvent {
    public String title;

    public ChangeSortTitleEvent(String title) {
        this.title = title;
    }
}
