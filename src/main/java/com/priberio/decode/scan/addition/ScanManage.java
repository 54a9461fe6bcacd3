package com.priberio.decode.scan.addition;

import com.priberio.decode.scan.model.ScanInfo;

/**
 * 扫码相关的额外信息管理
 */
public interface ScanManage extends AdditionScatteredMessage {

    /**
     * 设置景深、清晰度信息
     *
     * @param scanInfo 扫码参数
     */
    void setScanInfo(ScanInfo scanInfo);
}
