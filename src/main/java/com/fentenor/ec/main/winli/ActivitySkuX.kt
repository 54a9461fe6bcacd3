/*
 * Declares an empty class that carries no data and defines no behaviour.
 */
package com.fentenor.ec.main.winli

class ActivitySkuX
