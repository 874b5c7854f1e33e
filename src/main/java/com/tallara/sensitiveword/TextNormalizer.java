/*
 * Normalises text one character at a time before matching, and a null input gives an empty string.
 */
package com.tallara.sensitiveword;

/*
 * 文本预处理：全角转半角、英文字母转小写。
 * 逐字符替换，处理后长度不变，匹配位置可直接用于原文本。
 */
public class TextNormalizer {

    public static String normalize(String txt) {
        if (txt == null) {
            return "";
        }
        char[] chars = txt.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '\u3000') {
                //全角空格
                c = ' ';
            } else if (c >= '\uFF01' && c <= '\uFF5E') {
                //全角字符
                c = (char) (c - 0xFEE0);
            }
            // Full-width letters were shifted by 0xFEE0 above, so U+FF21 first becomes 'A' (0x41)
            // and then becomes 'a' here.
            chars[i] = Character.toLowerCase(c);
        }
        return new String(chars);
    }
}
