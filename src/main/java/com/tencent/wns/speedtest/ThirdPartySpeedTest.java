/*
 * Runs a periodic probe that sends a GET to each configured URL on a background thread, times each
 * request and hands the results to SpeedTestReporter. Callers go through the singleton and call
 * maybeStartTest, which checks the state flag, the configured interval and the expiry time. It
 * then calls startTest, which reads the URL list, records the test time in SharedPreferences and
 * queues the work on TaskExecutor. The worker thread sets the state back to Done when it finishes,
 * which lets a later maybeStartTest start a new run.
 */
package com.tencent.wns.speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.base.AppContextProvider;
import com.tencent.base.os.Http;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.base.os.info.NetworkInfo2;
import com.tencent.wns.config.ConfigCache;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.session.SpeedTestReporter;

import java.util.ArrayList;

public class ThirdPartySpeedTest
{
	String tag = ThirdPartySpeedTest.class.getName();
	String prefsName = "third_party_speed_test";
	String lastTestDateKey = "speed_test_date";

	/**
	 * Volatile because the worker thread writes Done while maybeStartTest reads the field under
	 * the instance lock.
	 */
	private volatile ThirdPartyTestState state = ThirdPartyTestState.Done;
	/**
	 * Default and minimum interval between tests: one day, 86,400,000 ms.
	 */
	private long testIntervalMillis = 86400000L;
	/**
	 * Wall-clock time of the last started test, persisted under lastTestDateKey; it is 0 when
	 * nothing has been stored.
	 */
	private long lastTestTime = 0L;

	private static ThirdPartySpeedTest instance = null;

	enum ThirdPartyTestState {
		Done, InProgress
	}

	/**
	 * Holds one URL's outcome: the HTTP result code, the elapsed time, and the URL cut before its
	 * query.
	 */
	public final class SpeedTestResult {
        public String url;
        public String cmd;
        public int resultCode = 0;
        public long timeCostMillis = 0L;

        SpeedTestResult() {}

        @Override
        public final String toString() {
            return String.format("result = %d, timecost = %d, cmd = %s, url = %s", this.resultCode, this.timeCostMillis,
                    this.cmd, this.url);
        }
    }


    public ThirdPartySpeedTest(){
    	SharedPreferences prefs = AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    	lastTestTime = prefs.getLong(lastTestDateKey, 0);
    };


    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ThirdPartySpeedTest getInstance() {
        if (instance == null) {
            instance = new ThirdPartySpeedTest();
        }
        return instance;
    }

    public final synchronized void maybeStartTest() {
    	if (this.state == ThirdPartyTestState.InProgress) {
            WnsLog.info(this.tag, "third party speed testing..");
        }
    	else {
            long intervalMillis = this.testIntervalMillis;
            long expireTimeMillis = 0;

            ConfigCache config = ConfigManager.getInstance().configCache;
            if (config != null)
            {
            	intervalMillis = config.getValue("ThirdPartySpeedTestInterval", intervalMillis);
            	// A configured interval below one day is raised to one day, so config can lengthen
            	// the interval but not shorten it.
            	if (intervalMillis < this.testIntervalMillis) {
                    intervalMillis = this.testIntervalMillis;
                }
            	// Expiry defaults to 0, so without a config cache the time check below fails and
            	// no test runs.
            	expireTimeMillis = config.getValue("ThirdPartySpeedTestExpire", expireTimeMillis);
            }
            WnsLog.info(this.tag, "Expire = " + expireTimeMillis +
                    ",InterVal = " + intervalMillis +
                    ", theLastTestTime = " + this.lastTestTime);
            long currentTimeMillis = System.currentTimeMillis();
            boolean needTest = false;
            // Math.abs also triggers a test when the clock was set back by more than the interval.
            // For example, a last test time of 0 with a one-day interval gives a test on the first
            // call, as long as now is before the expiry.
            if ((currentTimeMillis < expireTimeMillis) &&
                    (Math.abs(currentTimeMillis - this.lastTestTime) > intervalMillis)) {
                needTest = true;
            }
            if (!needTest) {
                this.state = ThirdPartyTestState.Done;
                WnsLog.info(this.tag, "ignore third party speed test.");
                return;
            }

            startTest();

    	}
    }



    private synchronized void startTest() {
    	final ArrayList<String> urls = new ArrayList<String>();
    	ConfigCache config = ConfigManager.getInstance().configCache;
    	if (config != null)
    	{
    		// URLs are read from numbered keys, from ThirdPartySpeedTestUrlUrl0 up to the count
    		// minus one; empty values are logged and skipped.
    		Long size = config.getValue("ThirdPartySpeedTestUrlNum", 0L);
    		for (int i = 0; i < size; i++) {
                String key = "ThirdPartySpeedTestUrlUrl" + i;
                String url = config.getValue(key, null);
                if (!TextUtils.isEmpty(url)) {
                    urls.add(url);
                } else {
                    WnsLog.error(this.tag, String.format("get settings key[%s] is empty", new Object[] { key }));
                }
            }
    	}

    	if (urls.isEmpty()) {
            WnsLog.error(this.tag, "urls is empty.");
            this.state = ThirdPartyTestState.Done;
            return;
    	}


    	// The time is stored before any request runs, so a run that fails or is killed still waits
    	// a full interval before the next one. commit writes synchronously.
    	state = ThirdPartyTestState.InProgress;
    	SharedPreferences prefs = AppContextProvider.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
        this.lastTestTime = System.currentTimeMillis();
        editor.putLong(this.lastTestDateKey, this.lastTestTime);
        editor.commit();

        TaskExecutor.getExecutor().execute(new Runnable() {

			@Override
			public final void run() {
                Log.i(tag, "third party speed test begin size = " + urls.size());
                ArrayList<SpeedTestResult> results = new ArrayList<SpeedTestResult>();

				for (String url : urls) {
					try
                    {
                        if (!TextUtils.isEmpty(url)) {
                            long startTime = System.currentTimeMillis();
                            WnsLog.debug(tag, "start test url=" + url);
                            int SpeedTestResultCode = Http.request(url, "GET", "",
                                    NetworkInfo2.needsProxy() ? Http.ProxyConfig.DEFAULT : null);

                            String cmd = url;
                            if (!TextUtils.isEmpty(cmd)) {
                                int cmdStartIdx = 1;
                                int cmdEndIdx = cmd.indexOf("?", cmdStartIdx);
                                if (cmdEndIdx > cmdStartIdx) {
                                    cmd = cmd.substring(0, cmdEndIdx);
                                }
                            }
                            SpeedTestResult result = new SpeedTestResult();
                            result.url = url;
                            result.cmd = cmd;
                            result.resultCode = SpeedTestResultCode;
                            result.timeCostMillis = (System.currentTimeMillis() - startTime);

                            WnsLog.info(tag, result.toString());
                            results.add(result);
                        }
                    }
                    catch (Exception e) {
                        // A failing URL adds no result, and the loop continues with the next one.
                        WnsLog.debug(tag, "speed test one service fail");
                    }
				}
				
				// Done is set before reporting, so a new test may start while this batch is still
				// being reported.
				state = ThirdPartyTestState.Done;
                // The list can be empty if every request threw.
                SpeedTestReporter.getInstance().report(results);
                urls.clear();
			}
        });

    }
}
