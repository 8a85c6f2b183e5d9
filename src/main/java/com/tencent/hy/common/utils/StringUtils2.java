/*
 * Two string helpers: an equality test that treats null as equal to nothing, not even null, and
 * truncation by display width, where CJK ideographs count 2 and other characters count 1, with
 * "..." appended when the text is cut.
 */
package com.tencent.hy.common.utils;

/**
 * <ul>字符串帮助类
 * <li>判断两个字符串是否相等,值为空也可以判断
 * <li>截取指定的宽度,可以是中英文混合的字符串,全部是中文的字符串
 * </ul>
 * 
 */
public final class StringUtils2 {

    /**
     * 两个字符串都不为null且内容相同时返回true，否则返回false。
     * 
     * @param str1
     *            要比较的第一个字符串
     * @param str2
     *            要比较的第二个字符串
     * @return <tt>true</tt> if the <tt>String</tt>s are equal; <tt>false</tt>
     *         otherwise.
     * @see java.lang.String#equals
     * 
     */
    public static boolean equalsNullSafe(String str1, String str2) {
        // equalsNullSafe(null, null) returns false.
        return str1 != null && str2 != null && str1.equals(str2);
    }


    /**
     * <ul>
     * 字符串从头开始截取指定的宽度,中日韩表意文字宽度计为2,其余字符宽度计为1
     * <li>o(width < 3), throw IllegalArgumentException
     * <li>o("", width), return ""
     * <li>不够宽度直接返回本身
     * <li>超过指定的宽度，截取指定的宽度然后加上...
     * </ul>
     */
    public static String truncateByWidth(String content, int width) {
        if (width < 3) {
            throw new IllegalArgumentException("参数过小");
        }
        // Three width units are reserved for "...". The cut falls before the first code point that
        // pushes the running width past width - 3. Example: width 5 and "abcdef" count a=1 and
        // b=2, then c=3 exceeds 2, giving "ab...".
        int tmpWidth = width - 3;
        int nCount = 0;
        int length = content.length();
        // The loop steps by code point, so a supplementary character such as one from Extension B
        // is counted once and never split. An empty string is returned unchanged.
        for (int i = 0; i < length; i += Character.charCount(Character.codePointAt(content, i))) {
            int tempInt = Character.codePointAt(content, i);
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(tempInt);
            if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                    || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                    || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) {
                nCount = nCount + 2;
            } else {
                nCount = nCount + 1;
            }
            if (nCount > tmpWidth) {
                content = content.substring(0, i) + "...";
                break;
            }
        }
        return content;
    }
}
