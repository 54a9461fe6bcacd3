/*
 * Declares an empty class; it has no fields, methods or constructor arguments.
 */
package com.fentenor.ec.main.winli

class Address
