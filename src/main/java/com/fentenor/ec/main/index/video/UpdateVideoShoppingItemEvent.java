/*
 * Event posted over the event bus that carries a grid position and the bean whose counts changed,
 * so that one cell can redraw.
 */
package com.fentenor.ec.main.index.video;

public class UpdateVideoShoppingItemEvent {

    public int position;
    public VideoShoppingBean videoShoppingBean;

    public UpdateVideoShoppingItemEvent() {
    }

    public UpdateVideoShoppingItemEvent(int position, VideoShoppingBean videoShoppingBean) {
        this.position = position;
        this.videoShoppingBean = videoShoppingBean;
    }
}
