/*
 * Resolves account strings to numeric uins and to account records, backed by a lazily created
 * TicketStorage that all threads share. resolveUin tries direct parsing, then uinCache, then the
 * store. getAccount checks accountCache by the resolved uin before falling back to loading from
 * the store by account name.
 */
package com.tencent.wns.ticket;

import com.tencent.base.AppContextProvider;
import com.tencent.base.util.StringUtil;
import com.tencent.wns.account.db.AccountTicketDb;
import com.tencent.wns.account.db.TicketStorage;
import com.tencent.wns.data.AccountInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class TicketManager {
	
	private static volatile TicketStorage store = null;
	
	private static final Map<String,Long> uinCache = Collections.synchronizedMap(new HashMap<String,Long>());
	
	private static final Map<Long,AccountInfo> accountCache = Collections.synchronizedMap(new HashMap<Long,AccountInfo>());

	public static TicketStorage getStore() {
		if(store == null) {
			synchronized(TicketManager.class) {
				if(store == null) {
					store = new AccountTicketDb(AppContextProvider.getContext());
				}
			}
		}
		return store;
	}
	
	/**
	 * An empty string maps to 0 and "999" maps to 999. A numeric string under 11 characters is
	 * parsed, so "12345" gives 12345. Anything else goes to uinCache and then to the store. A
	 * store miss returns 0 and is not cached, so it is retried on the next call.
	 */
	private static long resolveUin(String account) {
		long uin = 0;
		if(StringUtil.isEmpty(account)) {
			uin = 0;
		} else if("999".equals(account)) {
			uin = 999;
		} else {
			if(account.length() < 11) {
				try {
					return Long.parseLong(account);
				} catch(NumberFormatException e) {
					// not numeric, fall back to the cached lookup
				}
			}
			Long value = uinCache.get(account);
			if(value != null) {
				uin = value;
			} else {
				AccountInfo ai = getStore().loadUserInfo(account);
				if(ai == null) {
					uin = 0;
				} else {
					uin = ai.uin;
					uinCache.put(account, uin);
				}
			}
		}
		return uin;
	}
	
   public static AccountInfo getAccount(String account) {
	   AccountInfo accountInfo = null;
	   if(accountCache.containsKey(resolveUin(account))) {
		   accountInfo = accountCache.get(resolveUin(account));
	   } else {
		   accountInfo = getStore().loadUserInfo(account);
	   }
	   return accountInfo;
   }
   
}
