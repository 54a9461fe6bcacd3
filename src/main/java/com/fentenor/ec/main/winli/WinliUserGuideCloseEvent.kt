/*
 * Empty event type; receiving it makes an open WinliUserGuidePopup dismiss itself.
 */
package com.fentenor.ec.main.winli

class WinliUserGuideCloseEvent
