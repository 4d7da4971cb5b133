package com.belbevio.keyboard.util;

/**
 * Converts a recognized simplified character to its traditional form, for the traditional
 * characters the keyboards search with. Characters without a different traditional form come back
 * as they are.
 */
public class CharConverter {

    // Pairs: simplified, traditional.
    private static final String PAIRS = "儿兒几幾门門飞飛马馬见見长長车車风風开開为為书書"
            + "东東乐樂头頭电電龙龍们們个個来來时時爱愛鸟鳥鱼魚"
            + "话話说說听聽对對国國华華学學语語";

    public static String convert(char c) {
        for (int i = 0; i + 1 < PAIRS.length(); i += 2) {
            if (PAIRS.charAt(i) == c) {
                return String.valueOf(PAIRS.charAt(i + 1));
            }
        }
        return String.valueOf(c);
    }
}
