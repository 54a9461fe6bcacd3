/*
 * Declares an empty model class with no fields or methods.
 */
package com.fentenor.app.live.modle;

public class LivePushModel {
}
