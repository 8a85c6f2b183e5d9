/*
 * Decodes gender codes 0 to 2 by declaration order; any other value gives unknown.
 */
package com.tencent.hy.kernel.account;

/** 性别 */
public enum Gender {
    
    /** 保密 */ unknown,
    /** 男 */ male,
    /** 女 */ female;
     
    public static Gender valueOf(int value) {
        return (0 <= value && value < 3) ? values()[value] : unknown;
    }
}
