// Stand-in for the app's servers' data (see StandIn): the one small file standin.json that ships
// beside the stand-in, read from the source folder (the project root is the working folder of the
// build and the start example) or else from the class path. It holds what the answers are made
// from: users by uin (profile, follows, a refused login, a picture check's code, a log-upload
// order, gift store, online time, nobility),
// anchors and their live rooms (with their ranks, guardians, fans team and nobles), the hall's
// tabs, banners and od rooms, the splash, the newest version, the log-upload tasks, the gifts, red
// packets, the room's operations activity, reward packs and seals.
// An od entry is written with the field names of the od message it fills (proto).
package com.tencent.hyandod.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Data {
    static final String FILE = "stubs/com/tencent/hyandod/standin/standin.json";

    public final JSONObject root;

    private Data(JSONObject root) {
        this.root = root;
    }

    public static Data load() throws IOException {
        File file = new File(FILE);
        byte[] bytes;
        if (file.isFile()) {
            bytes = Files.readAllBytes(file.toPath());
        } else {
            InputStream in = Data.class.getResourceAsStream("standin.json");
            if (in == null) {
                throw new IOException("no " + FILE);
            }
            bytes = in.readAllBytes();
        }
        try {
            return new Data(new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad " + FILE, e);
        }
    }

    /**
     * The user's entry, by his QQ number or by the hy uid that the entry gives a number above the
     * QQ range; an empty one for an account that the file does not name.
     */
    public JSONObject user(long uin) {
        JSONObject users = root.optJSONObject("users");
        JSONObject user = users == null ? null : users.optJSONObject(String.valueOf(account(uin)));
        return user == null ? new JSONObject() : user;
    }

    /** The QQ number of the user whose entry gives the number as his hy uid; else the number itself. */
    public long account(long uin) {
        JSONObject users = root.optJSONObject("users");
        long account = uin;
        for (Iterator<String> qqs = users != null && !users.has(String.valueOf(uin)) ? users.keys() : null; qqs != null && qqs.hasNext(); ) {
            String qq = qqs.next();
            JSONObject entry = users.optJSONObject(qq);
            account = entry != null && entry.optLong("uid", -1) == uin ? Long.parseLong(qq) : account;
        }
        return account;
    }

    /** A list of the file; empty when it is missing. */
    public List<JSONObject> list(String name) {
        return list(root, name);
    }

    /** A list of an entry; empty when it is missing. */
    public List<JSONObject> list(JSONObject entry, String name) {
        JSONArray array = entry.optJSONArray(name);
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(array.optJSONObject(i));
        }
        return items;
    }

    /** The item of a list whose field has the value; null when none has. */
    public JSONObject find(String list, String field, long value) {
        for (JSONObject item : list(list)) {
            if (item.optLong(field) == value) {
                return item;
            }
        }
        return null;
    }

    /** A list of numbers of an entry; empty when it is missing. */
    public List<Long> longs(JSONObject entry, String name) {
        JSONArray array = entry.optJSONArray(name);
        List<Long> values = new ArrayList<Long>();
        for (int i = 0; array != null && i < array.length(); i++) {
            values.add(array.optLong(i));
        }
        return values;
    }

    /** Fills the message's public fields that the entry names, nested messages and arrays too. */
    public static <T> T proto(JSONObject entry, T message) {
        for (String name : entry.keySet()) {
            try {
                Field field = message.getClass().getField(name);
                field.set(message, value(field.getType(), entry.get(name)));
            } catch (ReflectiveOperationException | JSONException e) {
                throw new IllegalArgumentException(message.getClass().getSimpleName() + "." + name, e);
            }
        }
        return message;
    }

    private static Object value(Class<?> type, Object value) throws ReflectiveOperationException, JSONException {
        if (type.isArray()) {
            JSONArray items = (JSONArray) value;
            Object array = Array.newInstance(type.getComponentType(), items.length());
            for (int i = 0; i < items.length(); i++) {
                Array.set(array, i, value(type.getComponentType(), items.get(i)));
            }
            return array;
        } else if (value instanceof JSONObject) {
            return proto((JSONObject) value, type.getConstructor().newInstance());
        } else if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == long.class) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
