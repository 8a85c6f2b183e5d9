/*
 * Binds a page of two gifts into GiftPageHolder and checks the text each slot shows and the
 * callbacks taps produce. gift() builds ODGift values through the same protocol builder used for
 * wire data. The image loader is configured before binding. The listener records each
 * onGiftSelected call as one string.
 */
package com.tencent.od.app.fragment.gift;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.jungle.love.proto.nano.GiftInfo;
import com.tencent.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftPageHolderTest {

    private static ODGift gift(int id, String name, int price, int stock) throws Exception {
        GiftInfo info = new GiftInfo();
        info.giftId = id;
        info.giftName = name;
        info.price = price;
        info.stockCount = stock;
        info.iconUrl = "http://gift/" + id + ".png";
        return new ODGift.Builder().fromProtocol(info).build();
    }

    @Test
    public void aPageShowsItsGiftsAndReportsTheTappedOne() throws Exception {
        // The image loader library refuses to display images before init, so it is configured
        // before the page is bound.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        final List<String> heard = new ArrayList<String>();
        GiftPageHolder page = new GiftPageHolder(RuntimeEnvironment.getApplication(), new GiftPageHolder.GiftSelectionListener() {
            @Override
            public void onGiftSelected(GiftPageHolder h, ODGift data, int position, boolean selected) {
                // Each call is recorded as name, position and flag joined, so selecting the gift
                // in slot 1 adds its name followed by "1true".
                heard.add(data.name + position + selected);
            }

            @Override
            public void onGiftUpdated(ODGift data) {
            }
        });
        ODGift rose = gift(31, "玫瑰", 10, 0);
        ODGift free = gift(9999, "爱心", 0, 2);
        // List order sets slot order: the free gift is index 0 and lands in item00, the priced
        // rose index 1 in item01.
        List<ODGift> all = new ArrayList<ODGift>(Arrays.asList(free, rose));

        page.bindPage(all, 0, -1);

        View second = page.view.findViewById(ResourceIds.Id.item01);
        assertEquals("玫瑰", ((TextView) second.findViewById(ResourceIds.Id.gift_name)).getText().toString());
        assertEquals("10", ((TextView) second.findViewById(ResourceIds.Id.gift_value)).getText().toString());
        View first = page.view.findViewById(ResourceIds.Id.item00);
        // A price of 0 shows the free marker, and its stock of 2 fills the stock label.
        assertEquals(View.VISIBLE, first.findViewById(ResourceIds.Id.gift_value_free).getVisibility());
        assertEquals("已有2个", ((TextView) first.findViewById(ResourceIds.Id.gift_stock)).getText().toString());

        second.performClick();
        first.performClick();
        // Tapping the rose selects it; tapping the other gift then first deselects the rose
        // (false) before selecting the new one (true), so a switch yields two callbacks in that
        // order.
        assertEquals(Arrays.asList("玫瑰1true", "玫瑰1false", "爱心0true"), heard);
    }
}
