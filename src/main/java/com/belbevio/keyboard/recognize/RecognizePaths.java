/*
 * Holds the relative locations of the handwriting dictionary and the zipped pinyin dictionary,
 * each built from a directory plus a file name.
 */
package com.belbevio.keyboard.recognize;

import java.io.File;

public class RecognizePaths {

    // handwrite dic
    public static String dicFileName = "PC_HSDic.dat";
    public static String handwriteDir = "/muse/keyboard/handwrite";
    /**
     * Computed once when the class loads, giving /muse/keyboard/handwrite/PC_HSDic.dat;
     * reassigning handwriteDir or dicFileName later does not update it.
     */
    public static String dicPath = handwriteDir + File.separator + dicFileName;

    // pinyin dic
    public static String pinyinZipName = "pinyinDicData.zip";
    public static String pinyinDir = "/muse/keyboard/pinyin";
    public static String pinyinDataDir = pinyinDir + "/data";
    public static String pinyinZipPath = pinyinDir + File.separator + pinyinZipName;

}
