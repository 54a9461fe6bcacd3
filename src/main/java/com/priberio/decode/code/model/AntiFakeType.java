package com.priberio.decode.code.model;

/**
 * The anti-fake type a code's drawing information carries. SCAN marks a code that is read as a
 * plain traceability code (no counterfeit check).
 */
public enum AntiFakeType {
    SCAN("1");

    public final String value;

    AntiFakeType(String value) {
        this.value = value;
    }
}
