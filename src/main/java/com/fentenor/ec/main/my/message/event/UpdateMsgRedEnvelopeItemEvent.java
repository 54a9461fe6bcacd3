/*
 * Event object carrying one red envelope id, stored by the constructor into redEnvelopeId.
 */
package com.fentenor.ec.main.my.message.event;

public class UpdateMsgRedEnvelopeItemEvent {

    public UpdateMsgRedEnvelopeItemEvent(String refRedEnvelopeId){
        redEnvelopeId = refRedEnvelopeId;
    }

    public String redEnvelopeId;
}
