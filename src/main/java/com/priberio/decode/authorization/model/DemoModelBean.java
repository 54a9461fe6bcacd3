/*
 * Reply of the SDK authorization check, in two levels: a result code and message on top, and a
 * data object holding the authorization range, the scan service address and nested camera
 * parameters. Every value is a string, so the result code must be compared as text, e.g.
 * "0".equals(getResultCode()), not as a number.
 */
package com.priberio.decode.authorization.model;

/**
 * SDK 授权校验的返回：resultCode 为 "0" 表示授权通过
 */
public class DemoModelBean {
    private String resultCode;
    private String msg;
    private DataBean data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Data part of the reply; getData() returns null until setData is called, so it needs a null
     * check before its getters are used.
     */
    public static class DataBean {
        /**
         * 授权范围："0"、"1" 时保存扫码服务地址
         */
        private String range;
        private String scanServiceUrl;
        private CameraParamBean cameraParam;

        public String getRange() {
            return range;
        }

        public void setRange(String range) {
            this.range = range;
        }

        public String getScanServiceUrl() {
            return scanServiceUrl;
        }

        public void setScanServiceUrl(String scanServiceUrl) {
            this.scanServiceUrl = scanServiceUrl;
        }

        public CameraParamBean getCameraParam() {
            return cameraParam;
        }

        public void setCameraParam(CameraParamBean cameraParam) {
            this.cameraParam = cameraParam;
        }

        /**
         * Nested camera settings; this class gives no meaning to a cameraType other than the two
         * texts named below and does not check the value it is given.
         */
        public static class CameraParamBean {
            /**
             * "1" 使用 Camera，"2" 使用 Camera2
             */
            private String cameraType;

            public String getCameraType() {
                return cameraType;
            }

            public void setCameraType(String cameraType) {
                this.cameraType = cameraType;
            }
        }
    }
}
