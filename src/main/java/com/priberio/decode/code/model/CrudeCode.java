package com.priberio.decode.code.model;

/**
 * A decoded code as the decoder returned it (crude code), split into its encrypted code, which is
 * sent to the code server, and its marking string, which carries the drawing information.
 */
public class CrudeCode {

    private String crudeCode;
    private String encryptionCode;
    private String markingString;

    public String getCrudeCode() {
        return crudeCode;
    }

    public void setCrudeCode(String crudeCode) {
        this.crudeCode = crudeCode;
    }

    public String getEncryptionCode() {
        return encryptionCode;
    }

    public void setEncryptionCode(String encryptionCode) {
        this.encryptionCode = encryptionCode;
    }

    public String getMarkingString() {
        return markingString;
    }

    public void setMarkingString(String markingString) {
        this.markingString = markingString;
    }
}
