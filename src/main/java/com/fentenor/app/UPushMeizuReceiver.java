/*
 * Inherits the vendor push receiver's behaviour unchanged, adding nothing.
 */
package com.fentenor.app;

import org.android.agoo.mezu.MeizuPushReceiver;

public class UPushMeizuReceiver extends MeizuPushReceiver {

}
