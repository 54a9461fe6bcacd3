package com.fentenor.ec.main.my.wallet.event;

/**
 * Marker event with no fields: the bound bank cards changed, so pages showing them reload.
 */
public class RefreshBankInfoEvent {
}
