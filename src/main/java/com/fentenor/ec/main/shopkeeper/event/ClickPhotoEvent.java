/*
 * Declares an empty type with no fields or behaviour.
 */
package com.fentenor.ec.main.shopkeeper.event;

public class ClickPhotoEvent {
    //点击照片
}
