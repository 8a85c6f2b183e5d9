/*
 * Serves country, state and city lists from bundled XML assets and caches results in memory.
 * Countries are parsed here from one asset file. States and cities are loaded through
 * LocationReader and cached by country code or by a country|state key. Only non-empty results
 * enter a cache, so a missing or unreadable asset is read again on every call. The returned lists
 * are the cached instances, so changes a caller makes to them persist.
 */
package com.tencent.od.kernel.usermgr;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.tencent.od.common.ODCore;
import com.tencent.od.common.manager.BaseKernelManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocationProvider extends BaseKernelManager {

	public static final class LocationEntry {
		public String code;
		public String name;
		
		LocationEntry(String code, String name) {
			this.code = code;
			this.name = name;
		}
	}
	
	/**
	 * Stays empty until a full parse succeeds; an exception leaves it empty, so the next call
	 * parses again.
	 */
	List<LocationEntry> countries = new LinkedList<LocationEntry>();
	
	Map<String, List<LocationEntry>> statesCache = new LinkedHashMap<String, List<LocationEntry>>();
	Map<String, List<LocationEntry>> citiesCache = new LinkedHashMap<String, List<LocationEntry>>();
	
	public final List<LocationEntry> getCountries() {
		if(countries.size() > 0){
			return countries;
		}else{
			InputStream file = null;
			try {
				Context context = ODCore.getInstance().context;
				LinkedList<LocationEntry> loaded = new LinkedList<LocationEntry>();

				XmlPullParser xpp = Xml.newPullParser();
				file = context.getAssets().open("location_data/Country.xml");
				xpp.setInput(file, "utf-8");

				int eventType = xpp.getEventType();
				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG: {
						// Each CountryRegion element contributes its Code and Name attributes;
						// unlike LocationReader, entries with a missing attribute are kept with a
						// null value.
						if ("CountryRegion".equals(xpp.getName())) {
							String code = xpp.getAttributeValue(null, "Code");
							String name = xpp.getAttributeValue(null, "Name");

							LocationEntry entry = new LocationEntry(code, name);
							loaded.add(entry);
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						if ("location_data/Country.xml".equals(xpp.getName())) {
						}
						break;
					}
					default:
						break;
					}

					eventType = xpp.next();
				}
				
				// Assigned only after the whole document has parsed, so a partial read never
				// becomes the cached list.
				countries = loaded;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return countries;
		}
	}
	
	public final List<LocationEntry> getStates(String countryCode) {
		if(statesCache.containsKey(countryCode)) {
			return statesCache.get(countryCode);
		} else {
			List<LocationEntry> states = new LinkedList<LocationEntry>();
			try {
				// LocationReader returns an empty list for a missing asset instead of throwing; a
				// parse error leaves states as the empty list created above.
				states = LocationReader.loadStates(countryCode);
				if (states.size() > 0) {
					statesCache.put(countryCode, states);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			return states;
		}
	}
	
	public final List<LocationEntry> getCities(String countryCode, String stateCode) {
        List<LocationEntry> cities = new LinkedList<LocationEntry>();
        
        if (!TextUtils.isEmpty(countryCode)) {
            // A null stateCode yields a key ending in the text null, e.g. A|null, while an empty
            // stateCode yields A|. These are different keys even though the reader loads the same
            // country-level file for both.
            String key = countryCode + "|" + stateCode;

            if (citiesCache.containsKey(key)) {
                cities = citiesCache.get(key);
            } else {
                try {
                    cities = LocationReader.loadCities(countryCode, stateCode);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }

                if (cities.size() > 0) {
                    citiesCache.put(key, cities);
                }
            }

        }
        return cities;
	}

	/**
	 * Nothing to set up or free; loading happens lazily and the caches live as long as this
	 * instance.
	 */
	@Override
	public final void init() {
		
	}

	@Override
	public final void release() {
		
	}
}
