/*
 * Web page activity that listens for the JS bridge command WebHall/EnterRoom. It parses roomShowNO
 * as a long and opens the profile for that number through LoginLauncher. If parsing fails, the
 * parameters are sent in a report instead.
 */
package com.tencent.hy.module.mainpage.widget;

import android.os.Bundle;

import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.module.web.WebActivity;
import com.tencent.pluginHelper.LoginLauncher;

import java.util.Map;

public class DatingHallActivity extends WebActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView.setJsBridgeListener(new IJsBridgeListener() {

			@Override
			public void onJsBridge(String cmd, String subcmd, Map<String, String> params) {

				Logger2.info("DatingHallActivity",
						String.format("onJsBridge cmd=%s subcmd=%s params=%s",
								cmd, subcmd, params));
				if ("WebHall".equals(cmd)) {
					if ("EnterRoom".equals(subcmd)) {
						String roomShownoStr = params.get("roomShowNO");
						try {
							// Long.valueOf throws NumberFormatException for a null or non-numeric
							// value, so a missing roomShowNO also ends in the report below.
							long roomShowNo = Long.valueOf(roomShownoStr);
							LoginLauncher
									.startProfile(DatingHallActivity.this, roomShowNo);
						} catch (NumberFormatException e) {
              new ReportBuilder()
                  .setModule("DatingHallActivity")
                  .setAction("open_dating_room_from_hall")
                  .putString("res1", params.toString())
                  .report();
						}
					}
				}
			}

		});
	}

}
