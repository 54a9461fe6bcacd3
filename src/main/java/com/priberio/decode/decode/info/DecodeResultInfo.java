package com.priberio.decode.decode.info;

import com.priberio.decode.code.model.ScanType;

/**
 * One decoder hit: the decoded text, the kind of code and how long decoding took (ms).
 */
public class DecodeResultInfo {

    private String result;
    private ScanType scanType;
    private long decodeTime;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ScanType getScanType() {
        return scanType;
    }

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    public long getDecodeTime() {
        return decodeTime;
    }

    public void setDecodeTime(long decodeTime) {
        this.decodeTime = decodeTime;
    }
}
