/*
 * Renders a protobuf-style message as log text by walking it with reflection. append recurses,
 * choosing by type: plain values and null print as they are, and lists print in brackets. Objects
 * with toStringUtf8 print that text, and objects whose get() returns another object print that
 * object. Anything else prints its public instance fields in braces. format and formatDetailed
 * differ only in the starting depth.
 */
package com.tencent.hy.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * Writes a protobuf message for the log: each field that is set, as name=value, with nested
 * messages in braces and repeated fields in brackets. format gives one line; formatDetailed puts
 * each field on its own indented line.
 */
public final class PbLogFormatter {

    private PbLogFormatter() {
    }

    public static String format(Object message) {
        StringBuilder out = new StringBuilder();
        append(out, message, -1);
        return out.toString();
    }

    public static StringBuilder formatDetailed(Object message) {
        StringBuilder out = new StringBuilder();
        append(out, message, 0);
        return out;
    }

    /** depth -1 writes one line; otherwise each field goes on a new line, indented by depth. */
    private static void append(StringBuilder out, Object value, int depth) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            out.append(value);
            return;
        }
        if (value instanceof List) {
            out.append('[');
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    out.append(", ");
                }
                append(out, list.get(i), depth < 0 ? -1 : depth + 1);
            }
            out.append(']');
            return;
        }
        // A byte-string value is written as its UTF-8 text, not as its fields.
        Method toUtf8 = method(value, "toStringUtf8");
        if (toUtf8 != null) {
            out.append(invoke(toUtf8, value));
            return;
        }
        Method get = method(value, "get");
        Object inner = get == null ? value : invoke(get, value);
        // The identity check unwraps a holder through get(), and stops the recursion when get is
        // missing or returns the object itself.
        if (inner != value) {
            append(out, inner, depth);
            return;
        }
        out.append('{');
        boolean first = true;
        for (Field field : value.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object fieldValue;
            try {
                fieldValue = field.get(value);
            } catch (IllegalAccessException e) {
                continue;
            }
            Method has = fieldValue == null ? null : method(fieldValue, "has");
            // A field whose has() throws is still written, since invoke then returns a string
            // rather than FALSE.
            if (fieldValue == null || (has != null && Boolean.FALSE.equals(invoke(has, fieldValue)))) {
                continue;
            }
            // In the detailed form each field goes on a new line with depth + 1 pairs of spaces:
            // depth 0 gives two spaces.
            if (depth >= 0) {
                out.append('\n');
                for (int i = 0; i <= depth; i++) {
                    out.append("  ");
                }
            } else if (!first) {
                out.append(", ");
            }
            first = false;
            out.append(field.getName()).append('=');
            append(out, fieldValue, depth < 0 ? -1 : depth + 1);
        }
        out.append('}');
    }

    private static Method method(Object target, String name) {
        try {
            return target.getClass().getMethod(name);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static Object invoke(Method method, Object target) {
        try {
            return method.invoke(target);
        } catch (Exception e) {
            // A failed call puts the exception's text into the log in place of the value.
            return e.toString();
        }
    }
}
