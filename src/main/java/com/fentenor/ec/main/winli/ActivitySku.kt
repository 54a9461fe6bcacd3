/*
 * Declares an empty class with no properties, methods or constructor parameters.
 */
package com.fentenor.ec.main.winli

class ActivitySku
