/*
 * Keeps a singleton table that maps full command names to short dollar-prefixed aliases. The table
 * is filled once in the private constructor, and resolveAlias turns an alias back into its full
 * name by scanning the values.
 */
package com.tencent.wns.data;

import java.util.HashMap;
import java.util.Map;

public final class CommandAliases {
	private static CommandAliases	instance	= null;

	public Map<String, String>		aliasMap	= new HashMap<String, String>();

	public boolean					ready		= false;

	public static synchronized CommandAliases getInstance() {
		if (instance == null) {
			instance = new CommandAliases();
		}
		return instance;
	}

	private CommandAliases() {
		if (null == aliasMap) {
			return;
		}
		// Every value here is distinct, so the reverse scan in resolveAlias finds at most one key.
		// "$A6" is not listed, so it resolves to itself.
		aliasMap.put("wns.login", "$A1");
		aliasMap.put("wns.deviceReport", "$A2");
		aliasMap.put("wns.logoff", "$A3");
		aliasMap.put("wns.deviceCut", "$A4");
		aliasMap.put("wns.heartbeat", "$A5");
		aliasMap.put("wns.serverlist", "$A7");
		aliasMap.put("wns.speed4test", "$A8");
		aliasMap.put("wns.push.register", "$A9");
		aliasMap.put("wns.pushrsp", "$AA");
		aliasMap.put("wns.logupload", "$AB");
		aliasMap.put("wns.logcontrol", "$AC");
		aliasMap.put("wns.forceReportLog", "$AD");
		aliasMap.put("wns.getconfig", "$AE");
	}

	// Maps a short alias back to its full command name; unknown input is returned as is.
	public final String resolveAlias(String cmd) {
		if (null == aliasMap) {
			return cmd;
		}
		// A full command name that is passed in is already in canonical form and is returned
		// unchanged.
		if (aliasMap.containsKey(cmd))
			return cmd;
		for (Map.Entry<String, String> entry : aliasMap.entrySet()) {
			String key = entry.getKey();
			String val = entry.getValue();
			if (val == null) {
				continue;
			}
			// The match ignores case, so "$aa" resolves to "wns.pushrsp".
			if (val.equalsIgnoreCase(cmd) == true) {
				if (key != null) {
					return key;
				}
				return cmd;
			}
		}
		return cmd;
	}
}
