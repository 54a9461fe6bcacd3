package com.priberio.decode.code.model;

/**
 * The decode state the decoder reports for an anti-fake code: read (0 or 6), a copied code, a
 * model error, a code too big for the frame, or a failed check. An unknown state reads as FAIL.
 */
public enum DecodeState {
    SUCCESS_0("0"),
    SUCCESS_6("6"),
    CODECOPY("7"),
    MODELERROR_01("1"),
    MODELERROR_02("2"),
    TOOBIG("3"),
    FAIL("4");

    private final String value;

    DecodeState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static DecodeState getDecodeState(String value) {
        for (DecodeState state : values()) {
            if (state.value.equals(value)) {
                return state;
            }
        }
        return FAIL;
    }
}
