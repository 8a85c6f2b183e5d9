/*
 * Loads the emoji table from the emotion_map.csv asset into three lookups: name to id, id to name,
 * and id to drawable resource. It also offers regex helpers that find bracketed emoji names in
 * text. init must run before size or any lookup, because the maps are only created there. A
 * repeated init does nothing until release clears the maps and resets the loaded flag.
 */
package com.tencent.od.app.fragment.emotion;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.tencent.od.ODApplication;
import com.tencent.od.common.manager.BaseKernelManager;

/**
 * 表情映射集合.
 * 从emotion_map.csv文件读取
 */
public class EmotionMap extends BaseKernelManager {
    /**
     * 表情名称->表情ID
     */
    Map<String, Integer> nameToId;

    /**
     * 表情ID->表情名称
     */
    SparseArray<String> idToName;
    
    /**
     * 表情ID->表情资源
     */
    public SparseIntArray idToResource;

    public Context context;

    /**
     * 表情名称的匹配正则表达式
     */
    private static final Pattern p = Pattern.compile("\\[\\w+?\\]");

    /**
     * 表情名称结尾的匹配正则表达式
     */
    private static final Pattern endPattern = Pattern.compile("\\[\\w+?\\]$");

    /**
     * 表情匹配
     * 
     * @param str 目标字符串
     * @return 正则对象
     */
    public static Matcher matcher(String str) {
        // The lazy \w+? stops at the first closing bracket, so "[ab][cd]" yields two matches on
        // successive find calls. Brackets around spaces or punctuation never match.
        return p.matcher(str);
    }

    /**
     * 找到在字符串结尾的表情字符串
     * 
     * @param input 输入字符串
     * @return 在结尾的表情字符串，无则返回null
     */
    public static String findTrailingBracket(String input) {
        // Because the pattern ends in $, only a bracketed name that closes the string counts:
        // "hi[a][b]" returns "[b]" and "[a]x" returns null.
        Matcher m = endPattern.matcher(input);
        if (m.find()) {
            return m.group();
        }
        return null;
    }
    
    /**
     * 表情数量
     * 
     * @return 表情数量
     */
    public final int size() {
        return nameToId.size(); 
    }

    /**
     * 是否已经加载
     */
    private boolean loaded = false;
    @Override
    public final void init() {
        Context c = ODApplication.getInstance();
        if (loaded) {
            return; // 已加载过
        }

        context = c.getApplicationContext();
        try {
            nameToId = new HashMap<String, Integer>();
            idToName = new SparseArray<String>();
            idToResource = new SparseIntArray();

            InputStream is = c.getResources().getAssets().open("emotion_map.csv");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line; 
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    continue; // 以#开头的行为注释行
                }
                // A row such as "5,abc,face_5.png" gives id 5, name "abc" and resource name
                // "face_5". Rows with more or fewer than three fields are skipped. A non-numeric
                // id throws NumberFormatException, which the IOException handler below does not
                // catch.
                String[] arr = line.split(",");
                if (arr.length == 3) {
                    int id = Integer.parseInt(arr[0]);
                    String name = arr[1];
                    String resource = arr[2].split("\\.")[0];
                    // getIdentifier returns 0 when no drawable of that name exists, and that 0 is
                    // stored as the resource.
                    int rid = c.getResources().getIdentifier(resource, "drawable", c.getPackageName());
                    // A repeated name or id overwrites the earlier entry, so size can be smaller
                    // than the number of rows.
                    nameToId.put(name, id);
                    idToName.put(id, name);
                    idToResource.put(id, rid);
                }
            }
            reader.close();
            is.close();
            // Set only after the whole file is read; after an IOException it stays false, so the
            // next init reads the file again.
            loaded = true;
        } catch (IOException e) {
            e.printStackTrace();
            loaded = false;
        }
    }

    @Override
    public final void release() {
        // Release resources
        if (nameToId != null) {
            nameToId.clear();
        }
        if (idToName != null) {
            idToName.clear();
        }
        if (idToResource != null) {
            idToResource.clear();
        }
        context = null; // Release
        loaded = false;
    }
}
