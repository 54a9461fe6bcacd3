/*
 * Declares an empty class with no properties, constructor parameters or methods.
 */
package com.fentenor.ec.main.index.vouchercenter.bean

class Address
