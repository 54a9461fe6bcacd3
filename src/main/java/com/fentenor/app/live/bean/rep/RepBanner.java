/*
 * Response entry that pairs a banner image value with the URL it jumps to.
 */
package com.fentenor.app.live.bean.rep;

public class RepBanner {

    public String jumpUrl ;
    public String banner ;

}
