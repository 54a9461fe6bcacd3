package com.priberio.decode.code.model;

/**
 * The identity of a code: the vendor id (vid) and the code id (cid).
 */
public class Code {

    private String vid;
    private String cid;

    public Code() {
    }

    public Code(String vid, String cid) {
        this.vid = vid;
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
