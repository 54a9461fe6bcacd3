/*
 * Serializable brand record with a numeric id, a display name and a logo image address.
 */
package com.fentenor.ec.main.index.bean;

import java.io.Serializable;

public class BrandBean implements Serializable {

    /**
     * 品牌id
     */
    public long refBrandId;

    /**
     * 品牌名称
     */
    public String brandName;

    /**
     * 品牌图片
     */
    public String logo;

}
