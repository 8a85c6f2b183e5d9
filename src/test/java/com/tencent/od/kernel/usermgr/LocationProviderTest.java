/*
 * Loads the bundled region lists through LocationProvider and walks by name from country to state
 * to city. It then checks the first city listed under the chosen state.
 */
package com.tencent.od.kernel.usermgr;

import static org.junit.Assert.assertEquals;

import com.tencent.od.common.ODCore;
import com.tencent.od.kernel.usermgr.LocationProvider.LocationEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The profile's address picker walks its default location, 中国-北京-东城, down the bundled regions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocationProviderTest {

    @Test
    public void theDefaultLocationIsThreeWheelsDeep() {
        // The provider is created only after ODCore holds the application context.
        ODCore.getInstance().context = RuntimeEnvironment.getApplication();
        LocationProvider provider = new LocationProvider();
        LocationEntry country = find(provider.getCountries(), "中国");
        // States are listed per country code and cities per country and state code, so each step
        // uses the code found one level up.
        LocationEntry state = find(provider.getStates(country.code), "北京");
        assertEquals("东城", provider.getCities(country.code, state.code).get(0).name);
    }

    private static LocationEntry find(List<LocationEntry> entries, String name) {
        for (LocationEntry e : entries) {
            if (name.equals(e.name)) {
                return e;
            }
        }
        // Fails with the missing name and the entry count, so an empty or wrongly loaded list
        // shows up in the message.
        throw new AssertionError(name + " not among " + entries.size() + " entries");
    }
}
