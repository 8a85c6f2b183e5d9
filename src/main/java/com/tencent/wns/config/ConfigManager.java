/*
 * Keeps two persisted copies of configuration, wns and busi. Each is a Config holding a scene
 * flag, a cookie string and a two-level map of sections to key/value pairs, serialized into the
 * app's files directory. The eager singleton loads the wns file in its constructor and pushes its
 * map into configCache and configListener. The busi file is loaded lazily by ensureBusiConfig.
 * updateCookiesConfig decodes server byte arrays on TaskExecutor, merges six named sections into
 * wns and every section into busi, saves both, then applies the busi map and notifies Observers.
 * Each copy is guarded by its own lock, and the two locks are never held together.
 */
package com.tencent.wns.config;

import android.content.Context;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.AppContextProvider;
import com.tencent.base.debug.TimingLog;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.base.util.CaseInsensitiveHashMap;
import com.tencent.wns.log.WnsLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Wns配置管理器
 */
public final class ConfigManager extends Observable
{
    /**
     * Filled only through applyConfig; getLongConfig reads from here.
     */
    public ConfigCache configCache = null;

    public ConfigListener configListener = null;

    /**
     * Built at class initialization, so the first use of the class pays for the wns file read. If
     * AppContextProvider has no context yet, defaults are used.
     */
    private static ConfigManager instance = new ConfigManager();

    /**
     * Never null after the constructor, which falls back to an empty Config.
     */
    private Config wnsConfig;

    /**
     * Stays null until ensureBusiConfig runs; always touch it under busiLock.
     */
    private Config busiConfig;

    /**
     * busi config文件
     */
    String busiConfigFileName = "wns_configBusiV1";
    /**
     * wns config文件
     */
    String wnsConfigFileName = "wns_configWnsV1";

    /**
     * When null, loading returns null and saveConfigFile writes nothing.
     */
    Context appContext = null;

    private Object wnsLock = new Object();
    private Object busiLock = new Object();

    private ConfigManager()
    {
	long curTime = System.currentTimeMillis();
	configCache = new ConfigCache();
	configListener = new ConfigListener();
	appContext = AppContextProvider.getContext();
	// The map is copied inside the lock so applyConfig works on a snapshot outside it. It stays
	// null when no file exists, which makes applyConfig a no-op.
	Map<String, Map<String, Object>> configValue = null;
	synchronized (wnsLock)
	{
	    wnsConfig = loadConfigFile(wnsConfigFileName, appContext);
	    if (wnsConfig != null)
	    {
		WnsLog.info("ConfigManager", "config file exists!");
		configValue = copyConfigMap(wnsConfig.value);
	    }
	    else
	    {
		WnsLog.error("ConfigManager", "config file not exists!");
		wnsConfig = new Config();
	    }
	}
	applyConfig(configValue);
	TimingLog.log("ConfigManager init=" + (System.currentTimeMillis() - curTime));
    }

    public static ConfigManager getInstance()
    {
	return instance;
    }

    /**
     * Every caller here already holds busiLock; Java monitors are reentrant, so the nested
     * synchronized blocks do not deadlock. A failed load is replaced by an empty Config and is not
     * retried.
     */
    private void ensureBusiConfig()
    {
	synchronized (busiLock)
	{
	    if (busiConfig == null)
	    {
		synchronized (busiLock)
		{
		    busiConfig = loadConfigFile(busiConfigFileName, appContext);
		    if (busiConfig != null)
		    {
			WnsLog.info("ConfigManager", "busi config file exists!");
		    }
		    else
		    {
			WnsLog.error("ConfigManager", "busi config file not exists!");
			busiConfig = new Config();
		    }
		}
	    }
	}
    }

    /**
     * Returns the cookies only when both copies hold equal non-null strings. For example, wns "a"
     * and busi "b" gives "". Only the hash is logged.
     */
    public final String getCookies()
    {
	String cookies1;
	String cookies2;
	String res;

	synchronized (wnsLock)
	{
	    cookies1 = wnsConfig.Cookies;
	}

	synchronized (busiLock)
	{
	    ensureBusiConfig();
	    cookies2 = busiConfig.Cookies;
	}

	if (cookies1 == null || cookies2 == null || !cookies1.equals(cookies2))
	{
	    res = "";
	}
	else
	{
	    res = cookies1;
	}

	WnsLog.info("ConfigManager", "cookies.hash = " + res.hashCode());
	return res;
    }

    /**
     * Returns the flag only when both copies agree. For example, 3 and 3 gives 3, while 3 and 5
     * gives 0.
     */
    public final int getSceneFlag()
    {
        int flag1;
	int flag2;
        int flag;

        synchronized (wnsLock)
        {
            flag1 = wnsConfig.mSceneFlag;
        }

        synchronized (busiLock)
        {
	    ensureBusiConfig();
            flag2 = busiConfig.mSceneFlag;
        }

	if (flag1 == flag2)
    	{
            flag = flag1;
	}
    	else
    	{
            flag = 0;
	}

	WnsLog.info("ConfigManager", "sceneFlag = " + flag);
	return flag;
    }

    /**
     * Returns null when the file is missing or unreadable, when its version is not 6, or on any
     * Exception or OutOfMemoryError. Callers then fall back to an empty Config.
     */
    private static Config loadConfigFile(String configFileName, Context appContext)
    {
	if (configFileName == null || appContext == null)
	{
	    return null;
	}
	Config config = null;
	FileInputStream fis = null;
	try
	{
	    String fileName = appContext.getFilesDir().getAbsolutePath() + File.separator + configFileName;
	    File file = new File(fileName);
	    if (!file.exists())
	    {
		WnsLog.info("ConfigManager", file.getAbsolutePath() + " not exist");
		return null;
	    }
	    fis = appContext.openFileInput(configFileName);
	    if (fis == null)
	    {
		WnsLog.info("ConfigManager", "read null");
		return null;
	    }

	    config = new Config();
	    ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(fis));
	    config.readExternal(is);
	    try
	    {
		// Config writes its version field, which defaults to 6, so files saved by this class pass
		// this check.
		if (config.version != 6)
		{
		    WnsLog.warn("ConfigManager", "config versionCode not match, savedCode=" + config.version
			    + ", expected versionCode=6");
		    return null;
		}
	    }
	    catch (Exception e)
	    {
		WnsLog.warn("ConfigManager", "read config version code fail");
		return null;
	    }
	}
	catch (Exception e)
	{
	    WnsLog.info("ConfigManager", "loadConfig fail", e);
	    return null;
	}
	catch (OutOfMemoryError e)
	{
	    WnsLog.info("ConfigManager", "loadConfig fail", e);
	    return null;
	}
	finally
	{
	    if (fis != null)
	    {
		try
		{
			fis.close();
			fis = null;
		}
		catch (IOException e)
		{
		    WnsLog.info("ConfigManager", "loadConfig fail", e);
		}
	    }
	}
	return config;
    }

    /**
     * Stream layout: int flag, int version, UTF cookies, int section count, then for each section
     * a UTF name, an int entry count and that many UTF key plus object pairs.
     */
    private static final class Config implements Externalizable
    {
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
	    mSceneFlag = in.readInt();
	    version = in.readInt();
	    Cookies = in.readUTF();
	    int allCount = 0;
	    int size = in.readInt();
	    // A section count outside 1 to 999 is read as no sections. A section whose entry count is
	    // outside that range is not stored.
	    if (size > 0 && size < 1000)
	    {
		Map<String, Object> map = null;
		while (size-- > 0)
		{
		    String key1 = in.readUTF();
		    int size1 = in.readInt();
		    map = null;
		    if (size1 > 0 && size1 < 1000)
		    {
			map = new HashMap<String, Object>();
			while (size1-- > 0)
			{
			    String key2 = in.readUTF();
			    Object value2 = in.readObject();
			    map.put(key2, value2);
			    allCount++;
			}
		    }

		    // Empty sections are dropped, so a section written with count 0 reads back as absent.
		    if (key1 != null && map != null)
		    {
			value.put(key1, map);
		    }
		}
	    }

	    WnsLog.info("ConfigManager", "read cfg.size "+allCount+",cookies.hash="+(Cookies==null?0:Cookies.hashCode())+",flag="+mSceneFlag);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
	    out.writeInt(mSceneFlag);
	    out.writeInt(version);
	    out.writeUTF(Cookies);
	    int allCount = 0;
	    int size = value.size();
	    out.writeInt(size);
	    if (size > 0)
	    {
		for (Map.Entry<String, Map<String, Object>> entry : value.entrySet())
		{
		    String key = entry.getKey();
		    Map<String, Object> value2 = entry.getValue();
		    out.writeUTF(key);
		    if (value2 != null)
		    {
			out.writeInt(value2.size());
			for (Map.Entry<String, Object> entry2 : value2.entrySet())
			{
			    out.writeUTF(entry2.getKey());
			    out.writeObject(entry2.getValue());
			    allCount++;
			}
		    }
		    else
		    {
			// A null section map is written as count 0, matching what readExternal skips.
			out.writeInt(0);
		    }
		}
	    }
	    WnsLog.info("ConfigManager", "save cfg.size "+allCount+",cookies.hash="+(Cookies==null?0:Cookies.hashCode())+",flag="+mSceneFlag);
	}

	private static final long serialVersionUID = 7089438007967540671L;
	int mSceneFlag = 0;
	String Cookies = null;
	Map<String, Map<String, Object>> value = new HashMap<String, Map<String, Object>>();
	int version = 6;

	Config()
	{
	    // Starts with empty cookies rather than null, so a fresh copy compares as "" in
	    // getCookies.
	    Cookies = "";
	    mSceneFlag = 0;
	}

    }

    /**
     * A null or empty cfgMap returns at once, so neither cookies nor flag are stored either.
     * Otherwise all work runs later on TaskExecutor, and the caller returns before anything is
     * saved.
     */
    public final void updateCookiesConfig(final String cookies, final int flag, final Map<String, byte[]> cfgMap)
    {
	if (cfgMap == null || cfgMap.isEmpty())
	{
	    return;
	}
	TaskExecutor.getExecutor().execute(new Runnable()
	{
	    public final void run()
	    {
		Map<String, Map<String, Object>> allCfg = null;
		if (cfgMap == null || cfgMap.size() == 0)
		{
		    allCfg = null;
		}
		else
		{
		    // Capacity is chosen so that size entries fit under the default 0.75 load factor. For
		    // example, 3 keys give (int)(3/0.75)+1 = 5.
		    allCfg = new HashMap<String, Map<String, Object>>((int) (cfgMap.size() / 0.75) + 1);
		    for (String mainKey : cfgMap.keySet())
		    {
			UniAttribute attribute = new UniAttribute();
			attribute.setEncodeName("UTF-8");
			// Each byte array is decoded as UTF-8 named attributes. Null values are skipped, and
			// sections with nothing left are omitted from allCfg.
			attribute.decode(cfgMap.get(mainKey));
			if (!attribute.isEmpty())
			{
			    Map<String, Object> subMap = new HashMap<String, Object>((int) (attribute
				    .size() / 0.75) + 1);
			    for (String subKey : attribute.getKeySet())
			    {
				if (attribute.get(subKey, true, null) != null)
				{
				    subMap.put(subKey, attribute.get(subKey, true, null));
				}
			    }
			    if (!subMap.isEmpty())
			    {
				allCfg.put(mainKey, subMap);
			    }
			}
		    }
		}

		WnsLog.info("ConfigManager", "onUpdateCfg, cookies.hash = "
			+ (cookies == null ? 0 : cookies.hashCode())
			+ ", flag=" + flag + ", printing all new cfg values...");

		if (allCfg != null && !allCfg.isEmpty())
		{
		    final Map<String, Map<String, Object>> map = allCfg;
		    // Printing runs as a separate task, so it does not delay the merge below. The four
		    // listed sections are logged as value hashCodes instead of their values.
		    TaskExecutor.getExecutor().execute(new Runnable()
		    {
			public void run()
			{
			    long start = System.currentTimeMillis();
			    final StringBuilder sb = new StringBuilder();
			    for (Map.Entry<String, Map<String, Object>> entry : map.entrySet())
			    {
				sb.setLength(0);
				sb.append("main key = ").append(entry.getKey()).append("{");
				if ("DownloadDirectIP_a".equals(entry.getKey())
					|| "PhotoABSvrList".equals(entry.getKey())
					|| "PhotoSvrList".equals(entry.getKey())
					|| "ExtraConfig".equals(entry.getKey()))
				{
				    sb.append("only value hash || ");
				    Map<String, Object> check = entry.getValue();
				    if (check != null)
				    {
					for (Map.Entry<String, Object> child : check.entrySet())
					{
					    sb.append(child.getKey()).append("=").append(child.getValue().hashCode()).append(",");
					}
				    }
				}
				else
				{
				    sb.append("values || ").append(entry.getValue());
				}
				sb.append("}");
				WnsLog.info("ConfigManager", sb.toString());
			    }
			    WnsLog.warn("ConfigManager", "configManager print  time cost=" + (System.currentTimeMillis() - start));
			}
		    });
		}

		Map<String, Map<String, Object>> map = null;
		// Flag and cookies always change in memory, but the wns file is written only when allCfg
		// is non-empty. Then it is written even if none of the six sections is present.
		synchronized (wnsLock)
		{
		    wnsConfig.mSceneFlag = flag;
		    wnsConfig.Cookies = cookies;
		    if (allCfg != null && !allCfg.isEmpty())
		    {
			mergeConfigSection("LoginState", allCfg.get("LoginState"), wnsConfig);
			mergeConfigSection("WNSSettting", allCfg.get("WNSSettting"), wnsConfig);
			mergeConfigSection("TraceLog", allCfg.get("TraceLog"), wnsConfig);
			mergeConfigSection("ReportSetting", allCfg.get("ReportSetting"), wnsConfig);
			mergeConfigSection("WNSServerList", allCfg.get("WNSServerList"), wnsConfig);
			mergeConfigSection("WifiOptimalSer", allCfg.get("WifiOptimalSer"), wnsConfig);
			saveConfigFile(wnsConfigFileName, wnsConfig);
		    }
		}
		// The busi copy takes every section. mergeAndSaveConfig writes the file only if some
		// section merged. The map copy is taken inside the lock so that applying and notifying
		// happen outside it.
		synchronized (busiLock)
		{
		    ensureBusiConfig();
		    busiConfig.mSceneFlag = flag;
		    busiConfig.Cookies = cookies;
		    mergeAndSaveConfig(allCfg, busiConfigFileName, busiConfig);
		    map = copyConfigMap(busiConfig.value);
		}
		applyConfig(map);
		// Observers receive the whole busi map, not only the changed sections. It is null when
		// busi holds nothing.
		notifyConfigUpdate(map);
	    }
	});
    }

    /**
     * Keys are made case-insensitive by CaseInsensitiveHashMap.transform, and the same result goes
     * to the cache and the listener. Null or empty input leaves both as they were.
     */
    private void applyConfig(Map<String, Map<String, Object>> configValue)
    {
	if (configValue == null || configValue.isEmpty())
	{
	    return;
	}
	Map<String, Map<String, Object>> newConfigValue = CaseInsensitiveHashMap.transform(configValue);
	configCache.update(newConfigValue);
	configListener.update(newConfigValue);
    }

    public final void mergeAndSaveConfig(Map<String, Map<String, Object>> newConfig, String configFileName,
	    Config config)
    {
	if (newConfig == null)
	{
	    return;
	}
	boolean update = false;
	if (config.value != null && newConfig != null)
	{
	    for (String section : newConfig.keySet())
	    {
		// The call comes before "|| update", so every section is merged; written the other way
		// round, short-circuiting would skip merges after the first success.
		update = mergeConfigSection(section, newConfig.get(section), config) || update;
	    }
	}

	if (update)
	{
	    saveConfigFile(configFileName, config);
	}
    }

    /**
     * MODE_PRIVATE replaces any earlier file. Errors are logged and swallowed, and closing os also
     * closes fos.
     */
    private void saveConfigFile(String configFileName, Externalizable configObject)
    {
	ObjectOutputStream os = null;
	try
	{
	    WnsLog.info("ConfigManager", "saving cfg to file " + configFileName);
	    if (appContext == null)
	    {
		return;
	    }
	    FileOutputStream fos = appContext.openFileOutput(configFileName, Context.MODE_PRIVATE);
	    os = new ObjectOutputStream(new BufferedOutputStream(fos));
	    configObject.writeExternal(os);
	}
	catch (Exception e)
	{
	    WnsLog.info("ConfigManager", "saveConfig fail", e);
	}
	finally
	{
	    if (os != null)
	    {
		try
		{
			os.close();
			os = null;
		}
		catch (IOException e)
		{
		    WnsLog.info("ConfigManager", "saveConfig fail", e);
		}
	    }
	}
    }

    /**
     * 合并到配置列表, 并返回是否合并成功
     */
    private static boolean mergeConfigSection(String sectionName, Map<String, Object> sectionNewConfig, Config config)
    {
	// New values overwrite equal keys and other existing keys remain. For example, {a=1,b=2}
	// merged with {b=3} gives {a=1,b=3} and true. The result is true for any non-empty input, even
	// when no value changes.
	boolean bMerged = false;
	if (config.value == null || sectionNewConfig == null || sectionNewConfig.isEmpty())
	{
	    bMerged = false;
	}
	else
	{
	    bMerged = true;
	    Map<String, Object> sectionConfig = config.value.get(sectionName);
	    if (sectionConfig != null)
	    {
		sectionConfig.putAll(sectionNewConfig);
	    }
	    else
	    {
		sectionConfig = new HashMap<String, Object>();
		sectionConfig.putAll(sectionNewConfig);
		config.value.put(sectionName, sectionConfig);
	    }
	}
	return bMerged;
    }

    /**
     * Without setChanged, notifyObservers does nothing; Observable clears the flag again after
     * notifying.
     */
    public final void notifyConfigUpdate(Map<String, Map<String, Object>> p_updateValue)
    {
	try
	{
	    WnsLog.info("ConfigManager", "notify cfg update");
	    setChanged();
	    notifyObservers(p_updateValue);
	}
	catch (Exception e)
	{
	    WnsLog.info("ConfigManager", "notifyUpdateConfig fail!", e);
	}
    }

    /**
     * The result is a two-level copy, so changing it leaves busiConfig unaltered, though the value
     * objects are shared. It is null when busi is empty.
     */
    public final Map<String, Map<String, Object>> getConfigValues()
    {
	synchronized (busiLock)
	{
	    ensureBusiConfig();
	    return copyConfigMap(busiConfig.value);
	}
    }

    /**
     * Returns null for null or empty input. Null or empty sections are left out of the copy.
     */
    private static Map<String, Map<String, Object>> copyConfigMap(Map<String, Map<String, Object>> configMap)
    {
	Map<String, Map<String, Object>> copyMap = null;
	if (configMap == null || configMap.isEmpty())
	{
	    copyMap = null;
	}
	else
	{
	    copyMap = new HashMap<String, Map<String, Object>>();
	    for (Map.Entry<String, Map<String, Object>> sections : configMap.entrySet())
	    {
		Map<String, Object> sectionValue = sections.getValue();
		if (sectionValue != null && !sectionValue.isEmpty())
		{
		    HashMap<String, Object> section = new HashMap<String, Object>();
		    section.putAll(sectionValue);
		    copyMap.put(sections.getKey(), section);
		}
	    }
	}
	return copyMap;
    }

    /** A guest has no config of its own: the stored busi config is applied and handed to the client. */
    public final void checkGuestConfigs()
    {
	// Null when busi holds no sections, in which case nothing is applied.
	Map<String, Map<String, Object>> values = getConfigValues();
	if (values != null)
	{
	    applyConfig(values);
	}
    }

    /**
     * Answers from configCache, which holds only what applyConfig last pushed, not the Config
     * objects themselves.
     */
    public final long getLongConfig(String configKey, long defaultValue)
    {
	return configCache.getLong(configKey, defaultValue);
    }
}
