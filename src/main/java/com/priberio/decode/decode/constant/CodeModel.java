package com.priberio.decode.decode.constant;

/**
 * Marks a code's drawing information once the code has been reported as a copy.
 */
public enum CodeModel {
    CODECOPY_ERROR("CODECOPY");

    public final String value;

    CodeModel(String value) {
        this.value = value;
    }
}
