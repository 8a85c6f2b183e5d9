/*
 * Keeps a map from string keys to ScoreServerDataList entries and persists it as one serialized
 * object in an app-private file. The constructor loads the map from that file, getServerData reads
 * from it, and saveToFile prunes entries older than 90 days before writing the whole map back.
 * Load and save both need the application context from AppContextProvider, and they report failure
 * through their boolean result rather than by throwing.
 */
package com.tencent.wns.speedtest;

import android.content.Context;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.log.WnsLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class ScoreServerDataBase
{
	/**
	 * Name of the file in the app's private storage; loading, saving and the delete after a bad
	 * read all use it.
	 */
	private String fileName = "scoremap";
	/**
	 * Replaced by the map read from disk when loading succeeds; otherwise it stays the empty map
	 * created here.
	 */
	public HashMap<String, ScoreServerDataList> scoreMap = new HashMap<String, ScoreServerDataList>();

	public ScoreServerDataBase()
	{
	    // The load result is ignored, so a missing or unreadable file just leaves the map empty.
	    loadFromFile();
	}


	/**
	 * Returns null when no entry exists for the key.
	 */
	public final ScoreServerDataList getServerData(String appid_os){
	    return this.scoreMap.get(appid_os);
	}


	//刷新文件，超时3个月就删除
	public final boolean saveToFile()
    {
        WnsLog.info("ScoreServerDataBase", "saveHashMap");
        
        boolean isHandled = false;
        ObjectOutputStream oos = null;

        // Expired keys are collected first and removed in a second loop, because removing from the
        // map while iterating its keySet would throw ConcurrentModificationException.
        ArrayList<String> needRemovelist = new ArrayList<String>();
        for (String keyStr : this.scoreMap.keySet()) {
            ScoreServerDataList sub = this.scoreMap.get(keyStr);
            // An entry expires once its timestamp is more than 90 days old. For example, one saved
            // 91 days ago is about 7,862,400,000 ms old, which is above the limit. Null entries
            // are kept.
            if ((sub != null) && 
                    (System.currentTimeMillis() - sub.getTimeStamp() > 7776000000L)) { // 1000L*60*60*24*90 = 7,776,000,000
                needRemovelist.add(keyStr);
            }
        }

        for (String keyStr : needRemovelist) {
            WnsLog.info("ScoreServerDataBase",
                    "removeExpireData key = " + keyStr + 
                    ",value = " + this.scoreMap.remove(keyStr));
        }
        needRemovelist.clear();
        // The pruning above has already changed the in-memory map, even if the context is missing
        // and nothing gets written.
        Context context = AppContextProvider.getApplicationContext();
        if (context == null) {
            WnsLog.error("ScoreServerDataBase", "saveHashMap() Global.getApplicationContext() == null");
            isHandled = false;
        }
        else{
            try
            {
                // MODE_PRIVATE overwrites any previous file, so the file holds a snapshot of the
                // whole map as of this save.
                FileOutputStream fos = context.openFileOutput(this.fileName, Context.MODE_PRIVATE);
                oos = new ObjectOutputStream(new BufferedOutputStream(fos));
                oos.writeObject(this.scoreMap);
                oos.flush();
                isHandled = true;
            }
            catch (Exception e) {
                WnsLog.info("ScoreServerDataBase", "writeObject Exception", e);
            }
            // Closing runs whether or not the write succeeded; isHandled stays true even if close
            // fails.
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    WnsLog.info("ScoreServerDataBase", "closeObject Exception", e);
                }
            }
        }
        return isHandled;
    }

    private boolean loadFromFile() {
        WnsLog.info("ScoreServerDataBase", "loadHashMap");
        boolean isHandled = false;
        Context context = AppContextProvider.getApplicationContext();
        if (context == null) {
            WnsLog.error("ScoreServerDataBase", "loadHashMap() Global.getApplicationContext() == null");
            return isHandled;
        }

        BufferedInputStream bis;
        ObjectInputStream ois = null;
        try
        {
            FileInputStream fis = context.openFileInput(this.fileName);
            bis = new BufferedInputStream(fis, 8192);
        }
        catch (FileNotFoundException e1) {
            WnsLog.info("ScoreServerDataBase", "loadHashMap() FileNotFoundException", e1);
            return isHandled;
        }
        try
        {
            // The ObjectInputStream constructor reads the stream header and can throw, which
            // leaves ois null.
            ois = new ObjectInputStream(bis);
            // Unchecked cast; a failed read or cast leaves scoreMap as it was.
            this.scoreMap = ((HashMap)ois.readObject());
            if (this.scoreMap == null) {
                this.scoreMap = new HashMap<String, ScoreServerDataList>();
                try {
                    ois.close(); } catch (Exception e) {
                    WnsLog.info("ScoreServerDataBase", "closeObject Exception", e);
                }
                return false;
            }
        }
        catch (Exception e) {
            WnsLog.info("ScoreServerDataBase", "loadHashMap() readObject Exception", e);
            // Deleting the unreadable file makes the next load report a missing file instead of
            // failing on the same data again.
            context.deleteFile(this.fileName);
            // When the object stream was never built, only the buffered stream exists to close;
            // otherwise closing ois closes it as well.
            if (ois == null) {
                try {
                    bis.close(); } catch (Exception e2) {
                    WnsLog.info("ScoreServerDataBase", "closeObject Exception", e2);
                }
            }
            if (ois != null) {
            	try {
            		ois.close(); } catch (Exception e2) {
            				WnsLog.info("ScoreServerDataBase", "closeObject Exception", e2);
            		}
            }
            return isHandled;
        }
        try {
            ois.close(); } catch (Exception e3) {
            WnsLog.info("ScoreServerDataBase", "closeObject Exception", e3);
        }
        isHandled = true;
        return isHandled;
    }

    
}
