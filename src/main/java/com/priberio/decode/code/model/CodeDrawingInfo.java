package com.priberio.decode.code.model;

/**
 * What the decoder read about a code's print: its identity, decode state, anti-fake type, dot
 * spacing (the code's size in the frame) and drawing quality. Numbers are kept as the decoder
 * wrote them (strings).
 */
public class CodeDrawingInfo {

    private Code code = new Code();
    private String decodeState = "";
    private String antiFakeType = "";
    private String dotSpacing = "0";
    private String codeDrawingQuality = "";

    public Code getCode() {
        return code;
    }

    public void setCode(Code code) {
        this.code = code;
    }

    public String getDecodeState() {
        return decodeState;
    }

    public void setDecodeState(String decodeState) {
        this.decodeState = decodeState;
    }

    public String getAntiFakeType() {
        return antiFakeType;
    }

    public void setAntiFakeType(String antiFakeType) {
        this.antiFakeType = antiFakeType;
    }

    public String getDotSpacing() {
        return dotSpacing;
    }

    public void setDotSpacing(String dotSpacing) {
        this.dotSpacing = dotSpacing;
    }

    public String getCodeDrawingQuality() {
        return codeDrawingQuality;
    }

    public void setCodeDrawingQuality(String codeDrawingQuality) {
        this.codeDrawingQuality = codeDrawingQuality;
    }
}
