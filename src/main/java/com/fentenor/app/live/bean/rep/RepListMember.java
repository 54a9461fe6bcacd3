/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.fentenor.app.live.bean.rep;

public class RepListMember{

}
