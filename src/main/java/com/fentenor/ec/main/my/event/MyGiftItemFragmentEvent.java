/*
 * Empty event type that carries no data beyond its class.
 */
package com.fentenor.ec.main.my.event;

public class MyGiftItemFragmentEvent {

}
