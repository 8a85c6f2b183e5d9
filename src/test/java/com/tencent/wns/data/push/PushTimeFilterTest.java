/*
 * Checks the move of a single legacy "pushTime" value in the "wns_data" preferences to per-uin
 * storage. The first uin asked for gets 1234 and keeps it on a second read. A later uin gets 0,
 * and setPushTime then stores a value for that uin alone.
 */
package com.tencent.wns.data.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.data.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTimeFilterTest {

    @Test
    public void legacyPushTimeMovesToTheFirstUinAskedOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.init(app);
        // An earlier test's WNS service may have begun the preferences' editor, on that test's
        // application.
        Field editor = PreferenceHelper.class.getDeclaredField("editor");
        editor.setAccessible(true);
        editor.set(null, null);
        // commit writes the legacy value synchronously, so it is in place before the filter first
        // reads preferences.
        app.getSharedPreferences("wns_data", 0).edit().putLong("pushTime", 1234L).commit();

        PushTimeFilter filter = PushTimeFilter.getInstance();
        assertEquals(1234L, filter.getPushTime("100"));
        // A second read for the same uin still gives 1234, so the moved value stays with that uin.
        assertEquals(1234L, filter.getPushTime("100"));
        // Uin "200" gets 0 because the legacy value went only to the first uin asked.
        assertEquals(0L, filter.getPushTime("200"));

        filter.setPushTime("200", 99L);
        assertEquals(99L, filter.getPushTime("200"));
    }
}
