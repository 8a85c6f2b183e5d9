/*
 * Exercises FixedLayout, which fills the fixed slot containers named by SLOTS from a FixedAdapter.
 * TextHolder and TextAdapter are a minimal pair: each item string becomes the text of a new
 * TextView, bound from the item at the holder's position. The first test checks that taps select
 * and deselect slots with one listener call per change. The second checks that notifyItemChanged
 * rebinds the changed holder, and that a full change with fewer items empties the dropped slot and
 * clears the selection.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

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
public class FixedLayoutTest {
    /**
     * Slot ids in index order: item00 is index 0. Each id must exist in the inflated
     * fragment_gift_main_gift_fixed_layout.
     */
    private static final int[] SLOTS = {ResourceIds.Id.item00, ResourceIds.Id.item01, ResourceIds.Id.item02};

    private static final class TextHolder extends FixedItemHolder<String> {
        TextHolder(ViewGroup parent) {
            // Each holder owns a new TextView, which lets bindData cast itemView back to it.
            super(new TextView(parent.getContext()));
        }

        @Override
        protected void bindData(String data) {
            ((TextView) itemView).setText(data);
        }
    }

    private static final class TextAdapter extends FixedAdapter<TextHolder> {
        final List<String> items = new ArrayList<String>();

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TextHolder(parent);
        }

        @Override
        public void onBindViewHolder(TextHolder holder) {
            // The item is read at holder.position, so that position must lie within items when
            // binding.
            holder.bind(items.get(holder.position));
        }
    }

    @Test
    public void aTappedSlotIsSelectedAndTheListenerHearsOfEachChange() {
        FixedLayout layout = new FixedLayout(RuntimeEnvironment.getApplication(),
                ResourceIds.Layout.fragment_gift_main_gift_fixed_layout, SLOTS);
        TextAdapter adapter = new TextAdapter();
        adapter.items.addAll(Arrays.asList("a", "b"));
        layout.setAdapter(adapter);
        final List<String> heard = new ArrayList<String>();
        layout.setOnHolderSelectedListener(new OnHolderSelectedListener() {
            @Override
            public void onHolderSelected(FixedViewHolder holder, int index, boolean selected) {
                // Records data, index and flag joined, such as "b1true".
                heard.add(((TextHolder) holder).getData() + index + selected);
            }
        });

        layout.findViewById(ResourceIds.Id.item01).performClick();
        layout.findViewById(ResourceIds.Id.item00).performClick();
        layout.findViewById(ResourceIds.Id.item02).performClick(); // an empty slot clears the choice

        // Trace: item01 selects b (b1true); item00 deselects b (b1false) and then selects a
        // (a0true); item02 has no item, so only a0false is heard.
        assertEquals(Arrays.asList("b1true", "b1false", "a0true", "a0false"), heard);
        assertEquals(-1, layout.getSelectedHolderIndex());
        assertNull(layout.getSelectedItemHolder());
    }

    @Test
    public void aChangedItemIsBoundAgainAndAShorterListDropsTheChoice() {
        FixedLayout layout = new FixedLayout(RuntimeEnvironment.getApplication(),
                ResourceIds.Layout.fragment_gift_main_gift_fixed_layout, SLOTS);
        TextAdapter adapter = new TextAdapter();
        adapter.items.addAll(Arrays.asList("a", "b"));
        layout.setAdapter(adapter);
        // Selection in code marks the chosen holder's itemView as selected, as the assert reads
        // back.
        layout.selectIndex(1);
        assertTrue(layout.getSelectedItemHolder().itemView.isSelected());

        adapter.items.set(1, "c");
        // Only slot 1 is rebound, and the selection survives because the same holder now shows
        // "c".
        adapter.notifyItemChanged(1);
        assertEquals("c", ((TextView) layout.getSelectedItemHolder().itemView).getText().toString());

        adapter.items.remove(1);
        // A full change with one item leaves slot 1 without data, so its container is emptied and
        // the selected index drops to -1.
        adapter.observable.notifyChanged();
        assertEquals(-1, layout.getSelectedHolderIndex());
        ViewGroup emptied = (ViewGroup) layout.findViewById(ResourceIds.Id.item01);
        assertEquals(0, emptied.getChildCount());
    }
}
