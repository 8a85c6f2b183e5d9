/*
 * Fills the adapter with one node that has an anchor and one empty node, then checks each case.
 * getView ties the page to its node's view holder, shows the detail block and hides the no-anchor
 * text for the anchor. The cover comes back when the node's video stops, and a recycled page is
 * rebound for the empty node. A position past the list gives null.
 */
package com.tencent.hy.module.liveroom.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.tencent.huayang.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecAnchorsAdapterTest {

    @Test
    public void aPageShowsItsAnchorsCoverAndTheCoverReturnsWhenThePreviewStops() {
        RecAnchorsAdapter adapter = new RecAnchorsAdapter(RuntimeEnvironment.getApplication());
        RecAnchorNode withAnchor = new RecAnchorNode();
        withAnchor.anchorUin = 10001L;
        RecAnchorNode empty = new RecAnchorNode();
        adapter.anchors.add(withAnchor);
        adapter.anchors.add(empty);

        View page = adapter.getView(0, null);
        // The page's tag is the same view holder the node keeps, which is how the node reaches its
        // page's views later.
        assertSame(page.getTag(), withAnchor.viewHolder);
        assertEquals(View.GONE, page.findViewById(R.id.noanchor_tv).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.anchor_detail_ly).getVisibility());

        View cover = page.findViewById(R.id.anchor_cover_iv);
        // The cover is hidden by hand, as during a preview, so that onVideoStop has something to
        // restore.
        cover.setVisibility(View.GONE);
        withAnchor.onVideoStop();
        assertEquals(View.VISIBLE, cover.getVisibility());

        // A recycled page is rebound to the room without an anchor.
        adapter.getView(1, page);
        assertEquals(View.VISIBLE, page.findViewById(R.id.noanchor_tv).getVisibility());
        // With two nodes, position 2 is past the end, and getAnchor returns null rather than
        // throwing.
        assertNull(adapter.getAnchor(2));
    }
}
