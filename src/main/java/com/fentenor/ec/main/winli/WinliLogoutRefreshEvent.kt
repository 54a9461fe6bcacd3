/*
 * Empty event type; receiving it makes WinliHomeWebFragment clear its web history and reload.
 */
package com.fentenor.ec.main.winli

class WinliLogoutRefreshEvent
