/*
 * An empty class with no fields or methods; only its type carries meaning.
 */
package com.fentenor.ec.main.discover.event;

public class UpdateDianZanEvent {
}
