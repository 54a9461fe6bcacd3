/*
 * Event that carries an upload result: a numeric kind, the uploaded file's path or URL, and a
 * boolean flag.
 */
package com.fentenor.ec.utils.idcardcamera.event;

public class UploadIDCardEvent {
//    若类型是1，则是姓名电子面单上传成功，若类型是2，则是身份证反面上传成功
//    若类型是3，则是收货人信息电子面单上传成功，若类型是4，则是身份证反面上传成功
    public int type;
    public String urlPath;
    public boolean boo;
    public UploadIDCardEvent() {
    }

    public UploadIDCardEvent(int type, String urlPath,boolean boo) {
        this.type = type;
        this.urlPath = urlPath;
        this.boo = boo;
    }
}
