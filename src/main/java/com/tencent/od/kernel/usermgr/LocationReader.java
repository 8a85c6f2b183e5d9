/*
 * Reads state and city lists from XML files in the app's assets, under location_data/ with one
 * directory per country. Each loader builds its path from the codes and returns an empty list when
 * the country code is empty or the asset cannot be opened. Otherwise it collects the Code and Name
 * attributes of every State or City element. Parse errors are thrown to the caller after the
 * stream is closed.
 */
package com.tencent.od.kernel.usermgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.tencent.od.common.ODCore;
import com.tencent.od.kernel.usermgr.LocationProvider.LocationEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class LocationReader {


	/**
	 * 读取国家下的所有省
	 * 
	 * @param countryCode
	 *            国家ID
	 * @return 省列表
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static List<LocationEntry> loadStates(String countryCode)
			throws IOException, XmlPullParserException {
		LinkedList<LocationEntry> states = new LinkedList<LocationEntry>();
		if (!TextUtils.isEmpty(countryCode)) {

			// For country code A the path is location_data/A/A.xml.
			String stateFilePath = "location_data/" + countryCode + "/"
					+ countryCode + ".xml";
			InputStream file = null;
			try {
				Context context = ODCore.getInstance().context;
				file = context.getAssets().open(stateFilePath);
			} catch (Exception e) {
				return states;
			}

			try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(file, "utf-8");

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tempTag = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if ("State".equals(tempTag)) {
						String code = xpp.getAttributeValue(null, "Code");
						String name = xpp.getAttributeValue(null, "Name");

						LocationEntry entry = new LocationEntry(code, name);

						// Elements lacking either attribute are left out of the result.
						if (code != null && name != null) {
							states.add(entry);
						}
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					if ("location_data/Country.xml".equals(tempTag)) {
					}
					break;
				}
				default:
					break;
				}

				eventType = xpp.next();
			}
			} finally {
				// Runs even when parsing throws; file is non-null here because a failed open has
				// already returned.
				file.close();
			}
		}
		return states;
	}

	/**
	 * 加载城市
	 * 
	 * @param countryCode
	 *            国家ID
	 * @param stateCode
	 *            省ID
	 * @return 如果国家、省有具体值，返回某省的所有市列表; 如果stateCode为空，读取该国的_state.xml中的列表
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	public static List<LocationEntry> loadCities(String countryCode,
			String stateCode) throws IOException, XmlPullParserException {
		LinkedList<LocationEntry> cities = new LinkedList<LocationEntry>();

		if (!TextUtils.isEmpty(countryCode)) {
			String cityFilePath = "";
			// For country A with an empty state code the file is location_data/A/A_state.xml. With
			// state B it is location_data/A/B/B.xml.
			if(TextUtils.isEmpty(stateCode)){
				cityFilePath = "location_data/" + countryCode + "/" + countryCode
						+ "_state.xml";
			}else{
				cityFilePath = "location_data/" + countryCode + "/" + stateCode
						+ "/" + stateCode + ".xml";
			}
			
			InputStream file = null;
			try {
				Context context = ODCore.getInstance().context;
				file = context.getAssets().open(cityFilePath);
			} catch (Exception e) {
				return cities;
			}

			try {
			XmlPullParser xpp = Xml.newPullParser();
			xpp.setInput(file, "utf-8");

			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tempTag = xpp.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					if ("City".equals(tempTag)) {
						String code = xpp.getAttributeValue(null, "Code");
						String name = xpp.getAttributeValue(null, "Name");

						LocationEntry entry = new LocationEntry(code, name);

						// As with states, a City element missing Code or Name is skipped.
						if (code != null && name != null) {
							cities.add(entry);
						}
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					if (cityFilePath.equals(tempTag)) {
					}
					break;
				}
				default:
					break;
				}

				eventType = xpp.next();
			}
			} finally {
				// Closes the stream on both normal completion and a parse exception, which is then
				// passed to the caller.
				file.close();
			}
		}

		return cities;
	}
}
