/*
 * Handles anti-counterfeit codes whose vid/cid pair is on a fixed list, skipping the dot-spacing
 * and quality checks that DecodeResultDispose applies. DecodeResultDispose first calls
 * isWhitelisted and, when it returns true, calls dispatchByCid. Three of the cids upload at once
 * as normal scans. Cid "73" is judged by its anti-fake type and decode state. Every upload or
 * reset goes back through the DecodeResultDispose passed to the constructor.
 */
package com.priberio.decode.decode.handle;

import com.priberio.decode.camera.configuration.CameraConfiguration;
import com.priberio.decode.code.model.AntiFakeType;
import com.priberio.decode.code.model.Code;
import com.priberio.decode.code.model.CodeDrawingInfo;
import com.priberio.decode.code.model.CrudeCode;
import com.priberio.decode.code.model.DecodeState;
import com.priberio.decode.code.model.ScanCodeState;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.utils.CodeParamsUtils;

public class Whitelisting {

    private DecodeResultDispose decodeResultDispose;

    public Whitelisting(DecodeResultDispose decodeResultDispose) {
        this.decodeResultDispose = decodeResultDispose;
    }

    /**
     * 判断是否属于白名单
     */
    public boolean isWhitelisted(Code code) {
        String vid = code.getVid();
        String cid = code.getCid();
        return
                ("1".equals(vid) && "73".equals(cid)) ||
                        ("3".equals(vid) && "107".equals(cid)) ||
                        ("1".equals(vid) && "75".equals(cid)) ||
                        ("10".equals(vid) && "1".equals(cid));
    }

    /**
     * Only the cid is used here, because isWhitelisted has already limited it to one of the four
     * listed values; a null cid makes the string switch throw.
     */
    public void dispatchByCid(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {
        String cid = codeDrawingInfo.getCode().getCid();
        switch (cid) {
            case "1":
                forwardDecoded(crudeCode, codeDrawingInfo);
                break;
            case "73":
                processAntiFakeCode(crudeCode, codeDrawingInfo);
                break;
            case "75":
                forwardDecoded(crudeCode, codeDrawingInfo);
                break;
            case "107":
                forwardDecodedAlt(crudeCode, codeDrawingInfo);
                break;
        }
    }

    private void forwardDecoded(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {
        // 直接上报码信息
        decodeResultDispose.uploadCodeInfo(crudeCode, codeDrawingInfo,
                ScanType.authenticIdentification, ScanCodeState.NORMAL);
    }

    private void forwardDecodedAlt(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {
        // 直接上报码信息
        decodeResultDispose.uploadCodeInfo(crudeCode, codeDrawingInfo,
                ScanType.authenticIdentification, ScanCodeState.NORMAL);
    }

    private void processAntiFakeCode(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {

        String antiFakeType = codeDrawingInfo.getAntiFakeType();
        Code code = codeDrawingInfo.getCode();
        CodeParamsUtils.getInstance().countCodeInfo(code.getVid(), code.getCid(), codeDrawingInfo.getDecodeState(), codeDrawingInfo.getDotSpacing(), codeDrawingInfo.getCodeDrawingQuality(), Constants.PhoneInfo.brand, Constants.PhoneInfo.osVersion, Constants.PhoneInfo.model, CameraConfiguration.isUseCamera2?2:1);


        // A non-empty SCAN anti-fake type is uploaded with DISCERN_SEARECH_ERROR, which the
        // server-response handler reports as 10001.
        if (AntiFakeType.SCAN.value.equals(antiFakeType) && !antiFakeType.isEmpty()) {
            decodeResultDispose.uploadCodeInfo(crudeCode, codeDrawingInfo,
                    ScanType.authenticIdentification, ScanCodeState.DISCERN_SEARECH_ERROR);
        } else {
            DecodeState decodeState = DecodeState.getDecodeState(codeDrawingInfo.getDecodeState());
            switch (decodeState) {
                // Unlike the general path, success states upload here without any dot-spacing or
                // quality check, and SUCCESS_6 keeps its own value in the upload.
                case SUCCESS_0:
                    decodeResultDispose.uploadCodeInfo(crudeCode, codeDrawingInfo, ScanType.authenticIdentification, ScanCodeState.NORMAL);
                    break;
                case SUCCESS_6:
                    decodeResultDispose.uploadCodeInfo(crudeCode, codeDrawingInfo,
                            ScanType.authenticIdentification, ScanCodeState.NORMAL);
                    break;

                case CODECOPY:
                    decodeResultDispose.resetDecode();
                    break;

                case MODELERROR_01:
                case MODELERROR_02:
                    decodeResultDispose.resetDecode();
                    break;

                case TOOBIG:
                    decodeResultDispose.resetDecode();
                    break;

                // A failed decode is not rescued by good quality here; it resets like every other
                // non-success state.
                case FAIL:
                    decodeResultDispose.resetDecode();

                    break;
                default:
                    decodeResultDispose.resetDecode();
            }
        }
    }

}
