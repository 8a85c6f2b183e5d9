/*
 * Saves a login ticket for uin "10001" under login type 1 and checks that loading it returns the
 * same byte fields and hash, with the uin as a number. The same uin under type 2 is expected to
 * load null.
 */
package com.tencent.wns.account.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.data.LoginTicket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountTicketDbTest {

    @Test
    public void savedTicketLoadsBackPerLoginType() {
        Application app = RuntimeEnvironment.getApplication();
        // The context provider is set up before the database is built from the same application.
        AppContextProvider.init(app);
        AccountTicketDb db = new AccountTicketDb(app);
        LoginTicket ticket = new LoginTicket();
        ticket.b2Key = new byte[]{1, 2};
        ticket.gtKeyB2 = new byte[]{3};
        ticket.uid = "uid-1".getBytes();
        ticket.a2Hash = 42;

        db.saveLoginInfo("10001", ticket, 1);
        LoginTicket loaded = db.loadLoginInfo("10001", 1);

        assertArrayEquals(ticket.b2Key, loaded.b2Key);
        assertArrayEquals(ticket.gtKeyB2, loaded.gtKeyB2);
        assertArrayEquals(ticket.uid, loaded.uid);
        assertEquals(42, loaded.a2Hash);
        // The uin was passed only as the string "10001", yet it loads back as the long 10001.
        assertEquals(10001L, loaded.uin);
        // Same uin with another login type finds nothing, so stored rows are told apart by both
        // uin and type.
        assertNull(db.loadLoginInfo("10001", 2));
    }
}
