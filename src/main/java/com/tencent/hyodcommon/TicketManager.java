package com.tencent.hyodcommon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the sign-in ticket of each account in the app's preferences. init chooses the account;
 * hasTicket then tells whether one is stored for it.
 */
public final class TicketManager {

    private static final TicketManager INSTANCE = new TicketManager();
    private static final String FILE = "od_tickets";

    public boolean hasTicket;
    private SharedPreferences preferences;
    private String accountId;

    public static TicketManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String accountId) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        this.accountId = accountId;
        hasTicket = accountId != null && preferences.contains(accountId);
    }

    public synchronized void setTicket(String account, String ticket) {
        if (preferences == null || account == null) {
            return;
        }
        preferences.edit().putString(account, ticket).apply();
        if (account.equals(accountId)) {
            hasTicket = ticket != null;
        }
    }
}
