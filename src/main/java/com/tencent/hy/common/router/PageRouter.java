/*
 * Routes page events to activities: the listener reacts to PageEvent notifications with host
 * "openpage", looks up the event path in a name-to-class map, and starts that activity with the
 * event extras. The map is read lazily from the uri_config XML resource on the first lookup, then
 * cached in the single shared PageRouter instance. For the "web" page with withskey set, the
 * account's uin and skey are added to the extras before launching.
 */
package com.tencent.hy.common.router;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.event.PageEvent;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;

import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PageRouter {
    /**
     * Handles each posted PageEvent; any host other than "openpage" is ignored, so nothing is
     * launched for it.
     */
    public NotificationObserver<PageEvent> listener = new NotificationObserver() {
        @Override
        public final void onNotify(Object o) {
            PageEvent event = (PageEvent) o;
            Bundle extras = event.extras;
            String pageUri = event.path;
            // A null extras is replaced by an empty Bundle so the putString calls and
            // launchActivity's putExtras always have a Bundle to work on.
            if (extras == null) {
                extras = new Bundle();
            }

            if (TextUtils.equals(event.host, "openpage")) {
                // Credentials are added only for page "web" with withskey exactly "1"; a value
                // such as "true" adds nothing.
                if (TextUtils.equals(pageUri, "web")
                    && TextUtils.equals(extras.getString("withskey"), "1")) {
                    Account account = (Account) ServiceRegistry.getInstance().get("account_service");
                    if (account != null) {
                        HashMap<String, String> skeyMap = new HashMap();
                        // Each map key is filled only when its source exists; a missing key makes
                        // get return null, so putString then stores null for that extra.
                        if (account.accountManager != null) {
                            byte[] skey = AccountManager.getInstance().getSkey();

                            // A null skey becomes an empty string; the bytes are decoded with the
                            // platform default charset.
                            skeyMap.put("skey", skey == null ? "" : new String(skey));
                        }
                        if (account.userInfo != null) {
                            skeyMap.put("uin", "" + account.userInfo.uin);

                        }
                        extras.putString("uin", skeyMap.get("uin"));
                        extras.putString("skey", skeyMap.get("skey"));
                        // needskey is set whenever an account service is found, even if uin or
                        // skey ended up null.
                        extras.putBoolean("needskey", true);
                    }
                }
                // An unknown path resolves to null and the event is dropped without launching
                // anything.
                String pageName = resolvePage(event.path);
                if (!TextUtils.isEmpty(pageName)) {
                    launchActivity(extras, pageName);
                }
            }
        }
    };
    /**
     * Null until the first resolvePage call, then maps each page's name attribute to an activity
     * class name.
     */
    private HashMap<String, String> pages;
    private static PageRouter instance;

    private PageRouter() {
        pages = null;
    }

    /**
     * Created on the first call and reused for later calls.
     */
    public static PageRouter getInstance() {
        if (instance == null) {
            instance = new PageRouter();
        }
        return instance;
    }

    /**
     * 按 uri_config 中的 page 配置查找对应的 Activity 类名，首次调用时加载配置
     */
    private String resolvePage(String uri) {
        // The cache is built only once: if parsing fails partway, the entries read so far stay and
        // the XML is not read again, because pages is no longer null.
        String pageName = null;
        if (pages == null) {
            pages = new HashMap<>();

            Resources res = MainApplication.getInstance().getResources();
            XmlResourceParser xmlPullParser = res.getXml(R.xml.uri_config);
            if (xmlPullParser != null) {
                try {
                    // For each <page name="x">Class</page> element (tag name matched ignoring
                    // case), nextText returns the text and leaves the parser on the end tag, and
                    // next() then moves on.
                    while (xmlPullParser.getEventType() != XmlPullParser.END_DOCUMENT) {
                        if (xmlPullParser.getEventType() == XmlPullParser.START_TAG
                                && xmlPullParser.getName().equalsIgnoreCase("page")) {
                            String key = xmlPullParser.getAttributeValue(null, "name");
                            String name = xmlPullParser.nextText();
                            // A repeated name overwrites the earlier entry, so the last one in the
                            // file wins.
                            pages.put(key, name);
                        }
                        xmlPullParser.next();
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    xmlPullParser.close();
                }
            }
        }
        if (pages != null) {
            pageName = pages.get(uri);
        }
        return pageName;
    }

    /**
     * The target must be a fully qualified class name; an unknown class is logged and false is
     * returned. NEW_TASK is set because the activity is started from the application context
     * rather than from an Activity.
     */
    private static boolean launchActivity(Bundle extras, String target) {
        Class<?> clz;
        try {
            clz = Class.forName(target);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        Intent intent = new Intent(MainApplication.getInstance(), clz);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        MainApplication.getInstance().startActivity(intent);
        return true;
    }

}
