package com.priberio.decode.code.model;

/**
 * The state a scanned code is reported to the code server with. NORMAL's value is also the
 * server's success result code ("0").
 */
public enum ScanCodeState {
    NORMAL("0"),
    SEARECH_DISCERN_ERROR("10001"),
    DISCERN_SEARECH_ERROR("10002"),
    CODECOPY_ERROR("10007"),
    FAIL("-1");

    public final String value;

    ScanCodeState(String value) {
        this.value = value;
    }
}
