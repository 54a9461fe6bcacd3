/*
 * Public-field holder for a red envelope message: content, effective time, shop name, status code
 * and envelope id.
 */
package com.fentenor.ec.main.my.message.bean;

public class MsgRedEnvelopeBean  {

    public String content;
    public String effectiveTime;
    public String shopName;
    public int status;
    public String refRedEnvelopeId;
    
}
