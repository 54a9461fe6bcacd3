package com.priberio.decode.scan;

import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.decode.constant.DecodeConstant;
import com.priberio.decode.decode.info.ScreenInfo;
import com.priberio.decode.scan.scaninterface.DecodeOperation;
import com.priberio.decode.scan.scaninterface.ScanOperation;

/**
 * 扫描页面操作方法
 *
 */

public class ScanOpenerationIml implements DecodeOperation, ScanOperation {

    private final String TAG = ScanOpenerationIml.class.getSimpleName();

    //解码管理类
    ImageDecode1 imageDecoder;

    /**
     * The decoder comes from ImageDecode1.getInstance() and is not created here.
     */
    public ScanOpenerationIml() {
        //实例造解码程序
        imageDecoder = ImageDecode1.getInstance();
    }

    /**
     * Mode codes are 0 single, 1 multi and 2 auto, matching PriberioScanManage.setScanMode. The
     * static DecodeConstant.decodeMode is written first, so code that reads it sees the same mode
     * as the decoder.
     */
    public void setAutoDecodeMode() {
        //自动扫描
        DecodeConstant.decodeMode = 2;
        imageDecoder.setScanType(DecodeConstant.decodeMode);
    }

    public void setSingleDecodeMode() {
        //单码识别
        DecodeConstant.decodeMode = 0;
        imageDecoder.setScanType(DecodeConstant.decodeMode);
    }

    public void setMultiDecodeMode() {
        //多码识别
        DecodeConstant.decodeMode = 1;
        imageDecoder.setScanType(DecodeConstant.decodeMode);
    }

    public void pauseDecode() {
        imageDecoder.pauseDecode();
    }

    public void stopDecode() {
        imageDecoder.stopDecode();
    }

    public void resetDecode() {
        imageDecoder.resetDecode();
    }

    public void setScreenInfo(ScreenInfo screenInfo) {
        imageDecoder.setScreenInfo(screenInfo);
    }
}
