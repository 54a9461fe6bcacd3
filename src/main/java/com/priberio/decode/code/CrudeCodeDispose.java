package com.priberio.decode.code;

import com.priberio.decode.code.model.Code;
import com.priberio.decode.code.model.CodeDrawingInfo;
import com.priberio.decode.code.model.CrudeCode;

/**
 * Parses the decoder's text for a dot code.
 * <p>
 * A crude code is "encryptionCode,markingString": the encrypted code, then the marking string.
 * The marking string holds "key=value" pairs separated by ";": vid, cid, state (decode state),
 * type (anti-fake type), dot (dot spacing) and quality. Missing keys stay empty ("0" for dot).
 */
public class CrudeCodeDispose {

    private CrudeCodeDispose() {
    }

    public static CrudeCode parseCrudeCode(String result) {
        CrudeCode crudeCode = new CrudeCode();
        String text = result == null ? "" : result;
        crudeCode.setCrudeCode(text);
        int comma = text.indexOf(',');
        if (comma < 0) {
            crudeCode.setEncryptionCode(text);
            crudeCode.setMarkingString("");
        } else {
            crudeCode.setEncryptionCode(text.substring(0, comma));
            crudeCode.setMarkingString(text.substring(comma + 1));
        }
        return crudeCode;
    }

    public static CodeDrawingInfo parseDrawingInfo(String markingString) {
        CodeDrawingInfo info = new CodeDrawingInfo();
        Code code = new Code("", "");
        info.setCode(code);
        if (markingString == null) {
            return info;
        }
        for (String pair : markingString.split(";")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            switch (key) {
                case "vid":
                    code.setVid(value);
                    break;
                case "cid":
                    code.setCid(value);
                    break;
                case "state":
                    info.setDecodeState(value);
                    break;
                case "type":
                    info.setAntiFakeType(value);
                    break;
                case "dot":
                    info.setDotSpacing(value);
                    break;
                case "quality":
                    info.setCodeDrawingQuality(value);
                    break;
                default:
                    break;
            }
        }
        return info;
    }
}
