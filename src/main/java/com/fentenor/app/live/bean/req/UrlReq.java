/*
 * Request body carrying only a user id string.
 */
package com.fentenor.app.live.bean.req;

public class UrlReq {

   public String userId;

}
