/*
 * Shows the favourite rooms list as a web page in SimpleWebActivity, with a fixed URL and title.
 * It adds two web plugins so that links in the page can open rooms. Each time the screen resumes
 * it reports a visit_collect event.
 */
package com.tencent.od.app.profilecard;

import android.os.Bundle;
import android.util.TypedValue;

import com.tencent.huayang.report.ReportClient;
import com.tencent.huayang.report.ReportEvent;
import com.tencent.od.common.web.SimpleWebActivity;
import com.tencent.od.common.web.action.OpenHyRoomFilter;
import com.tencent.od.common.web.action.OpenODRoomFilter;
import com.tencent.od.common.web.action.WebPlugin;
import com.tencent.od.common.web.cache.ParserProvider;
import com.tencent.od.core.report.ReportManager;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.resources.BuildConfig;

import java.util.List;

public class FavouriteActivity extends SimpleWebActivity {
    @Override
    protected final void readArguments(Bundle savedInstanceState) {
        url = "https://live.example/m/favorite_rooms_list.html";
        title = "全部收藏";
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        setTitleBarBackground(0xffff4f72);
        showTitleTop();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    }

    @Override
    protected final List<WebPlugin> buildFilters() {
        // Extends the base class's plugin list rather than replacing it, so the base plugins stay
        // in front of the two added here.
        List<WebPlugin> plugins = super.buildFilters();

        plugins.add(new OpenODRoomFilter(ParserProvider.getParser(), this));
        plugins.add(new OpenHyRoomFilter(ParserProvider.getParser(), this));
        return plugins;
    }

	@Override
	protected void onResume() {
		super.onResume();
		KernelFacade.reportChecked("visit_collect", 0, 0, 0, "", "");
		// Debug and test builds also send the event through ReportClient; when the reporter is
		// null, this extra report is skipped.
		if (BuildConfig.isDebug || BuildConfig.isTest) {
			ReportClient reportClient = ReportManager.getInstance().reporter;
			ReportEvent event = ReportEvent.create("", "visit_collect");
			if (reportClient != null)
				reportClient.report(event);
		}
	}
}
