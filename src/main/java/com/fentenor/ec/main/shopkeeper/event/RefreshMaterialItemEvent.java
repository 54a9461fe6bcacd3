/*
 * Declares an empty type with no fields; instances carry no data.
 */
package com.fentenor.ec.main.shopkeeper.event;

public class RefreshMaterialItemEvent {
}
