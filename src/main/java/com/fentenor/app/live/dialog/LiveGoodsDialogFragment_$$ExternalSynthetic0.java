/*
 * Declares an empty public class in the dialog package, with no members.
 */
package com.fentenor.app.live.dialog;

public class LiveGoodsDialogFragment_$$ExternalSynthetic0 {
}
