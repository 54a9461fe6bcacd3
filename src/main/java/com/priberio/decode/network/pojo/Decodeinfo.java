/*
 * Public fields with no getters or setters, so the object is filled by plain assignment and
 * serialized field by field. The ints start at 0 from Java's defaults, so any count that is never
 * incremented goes out as 0. The strings start as null until they are assigned.
 */
package com.priberio.decode.network.pojo;

/**
 * Decode statistics of a scan session, posted to the SDK server when scanning stops: the last
 * code read, the device, success and failure counts, and how many reads fell in each dot-distance
 * and picture-quality band.
 */
public class Decodeinfo {

    public String vid;
    public String cid;
    public String brand;
    public String osversion;
    public String model;
    public int checkresult;
    public int cameraType;
    public int codeDistance;
    public int picQuality;
    /**
     * decodeSuc and decodeFail are separate counters. Nothing in this class keeps them equal to
     * the sum of the band counts below.
     */
    public int decodeSuc;
    public int decodeFail;
    /**
     * Band counters follow, one field per band. Adding or renaming a band changes the serialized
     * field names, so both sides must agree on them.
     */
    public int minInterval050;
    public int minInterval5080;
    public int minInterval8090;
    public int minInterval90100;
    public int minInterval100110;
    public int minInterval110120;
    public int minInterval120130;
    public int minInterval130140;
    public int minInterval140150;
    public int minInterval150160;
    public int minInterval160170;
    public int minInterval170180;
    public int minInterval180190;
    public int minInterval190200;
    public int minInterval200220;
    public int minInterval220240;
    public int minInterval240260;
    public int minInterval260280;
    public int minInterval280300;
    /**
     * maxInterval300 is the last distance field. The quality fields carry on past it, through the
     * maxQuality300350 to maxQuality450500 bands, and end with maxQuality500.
     */
    public int maxInterval300;
    public int minQuality050;
    public int minQuality5080;
    public int minQuality8090;
    public int minQuality90100;
    public int minQuality100110;
    public int minQuality110120;
    public int minQuality120130;
    public int minQuality130140;
    public int minQuality140150;
    public int minQuality150160;
    public int minQuality160170;
    public int minQuality170180;
    public int minQuality180190;
    public int minQuality190200;
    public int minQuality200220;
    public int minQuality220240;
    public int minQuality240260;
    public int minQuality260280;
    public int minQuality280300;
    public int maxQuality300350;
    public int maxQuality350400;
    public int maxQuality400450;
    public int maxQuality450500;
    public int maxQuality500;
}
