// Stand-in for Tencent's TAF/JCE runtime class com.qq.taf.jce.JceDisplayer: writes a struct's
// fields as readable text, one per line with names (display) or on one line split by '|'
// (displaySimple).
package com.qq.taf.jce;

import java.util.Arrays;

public final class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(Object value, String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
        if (value instanceof JceStruct) {
            sb.append("{\n");
            ((JceStruct) value).display(sb, level + 1);
            sb.append('}');
        } else {
            sb.append(text(value));
        }
        sb.append('\n');
        return this;
    }

    public JceDisplayer displaySimple(Object value, boolean hasNext) {
        if (value instanceof JceStruct) {
            sb.append('{');
            ((JceStruct) value).displaySimple(sb, level + 1);
            sb.append('}');
        } else {
            sb.append(text(value));
        }
        if (hasNext) {
            sb.append('|');
        }
        return this;
    }

    private static String text(Object value) {
        return value instanceof byte[] ? Arrays.toString((byte[]) value) : String.valueOf(value);
    }
}
