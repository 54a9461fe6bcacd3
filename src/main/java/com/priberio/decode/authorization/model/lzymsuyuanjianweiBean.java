/*
 * Holds the code server's reply in three levels: result code and message, a data object with the
 * code's page url, and the scan parameters inside it. Each level has a plain getter and setter,
 * and a level that is never set stays null, so getData() and getScanParam() both need null checks.
 * Every value, numbers included, is kept as a String, so distances, dot size and quality must be
 * parsed by whoever reads them.
 */
package com.priberio.decode.authorization.model;

/**
 * The code server's answer to a scanned code ("decode/qcc"): a result code ("0" when the code is
 * known), a message, the code's page url and the scan parameters to use from now on.
 */
public class lzymsuyuanjianweiBean {

    private String resultCode;
    private String message;
    private DataBean data;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Data part of the reply; null until set, so getData().getUrl() needs a check on getData()
     * first.
     */
    public static class DataBean {

        private String url;
        private ScanParamBean scanParam;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ScanParamBean getScanParam() {
            return scanParam;
        }

        public void setScanParam(ScanParamBean scanParam) {
            this.scanParam = scanParam;
        }

        /**
         * Scan settings as five strings; nothing here checks their format, so a non-numeric
         * distance or quality reaches the reader unchanged.
         */
        public static class ScanParamBean {

            private String cameraType;
            private String dotSize;
            private String maxDistance;
            private String picQuality;
            private String warnDistance;

            public String getCameraType() {
                return cameraType;
            }

            public void setCameraType(String cameraType) {
                this.cameraType = cameraType;
            }

            public String getDotSize() {
                return dotSize;
            }

            public void setDotSize(String dotSize) {
                this.dotSize = dotSize;
            }

            public String getMaxDistance() {
                return maxDistance;
            }

            public void setMaxDistance(String maxDistance) {
                this.maxDistance = maxDistance;
            }

            public String getPicQuality() {
                return picQuality;
            }

            public void setPicQuality(String picQuality) {
                this.picQuality = picQuality;
            }

            public String getWarnDistance() {
                return warnDistance;
            }

            public void setWarnDistance(String warnDistance) {
                this.warnDistance = warnDistance;
            }
        }
    }
}
