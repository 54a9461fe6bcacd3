/*
 * Builds the camera's storage paths. The root directory is FileUtils.getRootPath() followed by the
 * app-name folder and a trailing separator.
 */
package com.fentenor.ec.utils.idcardcamera.global;

import com.fentenor.ec.utils.idcardcamera.utils.FileUtils;

import java.io.File;

public class Constant {

    public static final String APP_NAME = "WildmaIDCardCamera";

    public static final String BASE_DIR = APP_NAME + File.separator;

    public static final String DIR_ROOT = FileUtils.getRootPath() + File.separator + BASE_DIR;

}
