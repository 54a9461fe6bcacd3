/*
 * Bundle key under which the ShareBean argument is stored and read.
 */
package com.fentenor.ec.share;

public interface CommonShareKeys {
    String SHARE_BEAN = "ShareBean_";
}
