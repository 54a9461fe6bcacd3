package com.fentenor.core.util;

/**
 * @类描述 相机回调接口
 */
public interface ITakingPictureListener {
    //拍摄照片
    int TAKINGPICTURES = 1;
    //我的相册
    int MYPHOTOALBUM = 2;
    //取消
    int CANCEL = 3;

    /**
     * type is one of TAKINGPICTURES (1), MYPHOTOALBUM (2) or CANCEL (3).
     */
    void isTakingType(int type);
}
