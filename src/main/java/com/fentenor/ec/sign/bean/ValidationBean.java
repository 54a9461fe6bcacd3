/*
 * Plain public holder for two images, their size and a position.
 */
package com.fentenor.ec.sign.bean;

public class ValidationBean {

    public int srcImageWidth;
    public int xposition;
    public int yposition;
    public String cutImage;
    public String srcImage;
    public int srcImageLength;

}
