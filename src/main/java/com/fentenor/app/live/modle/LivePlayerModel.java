/*
 * Declares an empty public model class with no fields or methods.
 */
package com.fentenor.app.live.modle;

public class LivePlayerModel {
}
