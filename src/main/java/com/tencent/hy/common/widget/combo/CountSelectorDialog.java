/*
 * Shows a full-screen, bottom-anchored dialog fragment with a three-column grid of gift counts,
 * and reports the chosen count through OnCountSelectedListener. The grid uses the comboGifts list
 * held by GiftService, filling it with twelve presets when empty, and the last cell opens
 * FlowerCountDialog for a typed count. Tapping any other cell marks it, saves its index under
 * LASTSELECTEDITEM, calls the listener and dismisses after 200 ms. A typed count returns through
 * onCountInput, which stores it so the last cell shows that number next time. inputShowing and the
 * content's visibility keep the input dialog and this grid from showing together.
 */
package com.tencent.hy.common.widget.combo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.widget.combo.model.CountItem;
import com.tencent.hy.common.widget.combo.level.GiftLevelUtil;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.huayang.R;
import com.tencent.qt.framework.config.PrefsUtils;

import java.util.List;

/**
 * 连击礼物数量选择器
 */
public final class CountSelectorDialog extends android.support.v4.app.DialogFragment implements FlowerCountDialog.CountListener {

    RecyclerView recyclerView;
    View contentView;

    private Dialog dialog;

    /**
     * Same list object as GiftService's comboGifts, so the default entries and the custom-count
     * replacement below change that shared list.
     */
    private List<CountItem> countItems;
    OnCountSelectedListener listener;
    private ImageView cancelView;
    /**
     * Grid position drawn as selected, or -1 for none; loaded from preferences in onCreateDialog
     * and read in onBindViewHolder.
     */
    int lastSelectedIndex = -1;
    /**
     * Pixel gaps computed in onCreateDialog and read by SpaceItemDecoration.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;

    /**
     * Factor applied to each count before its level is looked up; also handed to the input dialog.
     */
    int multiplier = 1;

    /**
     * True while the input dialog is open and the content may be hidden.
     */
    boolean inputShowing;


    public interface OnCountSelectedListener {
        void onCountSelected(int count);
    }

    /**
     * Gives each cell a left gap of horizontalSpacing and a bottom gap of verticalSpacing, except
     * positions 9 and above, which in a twelve-item, three-column grid form the fourth row.
     */
    final class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int itemPosition = parent.getChildLayoutPosition(view);

            if (itemPosition > 8) {

                // 最后一行
                outRect.bottom = 0;

            } else {

                outRect.bottom = verticalSpacing;
            }

            outRect.left = horizontalSpacing;

        }

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new Dialog(getActivity(), R.style.Actionsheet_Theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_count_selector, null, false);
        dialog.setContentView(contentView);

        dialog.setCanceledOnTouchOutside(true);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.count_selector);
        recyclerView.setSelected(true);

        cancelView = (ImageView) contentView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });


        // Read before the adapter is made so the first bind already marks the saved cell.
        lastSelectedIndex = PrefsUtils.loadPrefInt(contentView.getContext(), "LASTSELECTEDITEM", -1);

        countItems = GiftService.getInstance().comboGifts;
        // Defaults are added only when the service list is empty; they stay in that list, so later
        // openings reuse them.
        if (countItems.size() == 0) {
            countItems.add(new CountItem("1", "一心一意"));
            countItems.add(new CountItem("9", "坚定的爱"));
            countItems.add(new CountItem("33", "想要亲亲"));
            countItems.add(new CountItem("66", "顺顺利利"));
            countItems.add(new CountItem("199", "长长久久"));
            countItems.add(new CountItem("521", "真的爱你"));
            countItems.add(new CountItem("1314", "一生一世"));
            countItems.add(new CountItem("3344", "生生世世"));
            countItems.add(new CountItem("5200", "一生最爱"));
            countItems.add(new CountItem("6666", "六六大顺"));
            countItems.add(new CountItem("9999", "长长久久"));
            countItems.add(new CountItem("其他", "输入数量"));
        }


        // Width left after 450 dp is split into four gaps. For example, a 1080 px screen at
        // density 2 gives (1080 - 900) / 4 = 45 px.
        horizontalSpacing = (com.tencent.hy.common.utils.DensityUtils.getScreenWidth(getContext()) - com.tencent.hy.common.utils.DensityUtils.dip2px(getContext(), 450.0F)) / 4;
        // Height left after 555 dp is divided by the row count size / 3, or by 1 below three
        // items. With twelve items on a 1920 px screen at density 2: (1920 - 1110) / 4 = 202 px.
        verticalSpacing = (com.tencent.hy.common.utils.DensityUtils.getScreenHeight(getContext()) - com.tencent.hy.common.utils.DensityUtils.dip2px(getContext(), 555.0F)) / ((countItems.size() < 3) ? 1 : (countItems.size() / 3));

        // A count saved by onCountInput replaces the last cell. It keeps the input description and
        // still opens the input dialog, because the click handler checks the position, not the
        // text; after typing 77, the cell reads 77.
        String other = PrefsUtils.loadPrefString(contentView.getContext(), "其他");
        if (!TextUtils.isEmpty(other)) {
            countItems.remove(countItems.size() - 1);
            countItems.add(new CountItem(other, "输入数量"));
        }

        final CountAdapter countAdapter = new CountAdapter(contentView.getContext(), countItems);

        final GridLayoutManager manager = new GridLayoutManager(contentView.getContext(), 3);
        recyclerView.setLayoutManager(manager);

        // 然后每一项之间设置间距
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(countAdapter);

        // Transparent full-size window at the bottom, so only the inflated layout decides what is
        // visible.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));

        window.setWindowAnimations(R.style.DialogAnimationAlphaStyle);

        return dialog;
    }

    /**
     * Called by FlowerCountDialog on cancel; clearing inputShowing makes a pending delayed hide do
     * nothing, and the grid is shown again.
     */
    @Override
    public void onCountCancel() {
        inputShowing = false;
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Forwards the typed count, marks the last cell as selected for the next opening, stores the
     * count for that cell under the 其他 key, then dismisses.
     */
    @Override
    public void onCountInput(int count) {
        if (listener != null) {
            listener.onCountSelected(count);
        }
        PrefsUtils.savePrefInt(getContext(), "LASTSELECTEDITEM", countItems.size() - 1);
        PrefsUtils.savePrefString(getContext(), "其他", String.valueOf(count));
        dismiss();
    }

    /**
     * Binds CountItem entries to item_count cells. One click listener is set per created view and
     * reads the position at click time, so recycled views report their current position.
     */
    final class CountAdapter extends RecyclerView.Adapter {
        List<CountItem> items;
        private Context context;

        private CountAdapter(Context context, List<CountItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_count, parent, false);
            CountViewHolder holder = new CountViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is set in onBindViewHolder, so clicks on a view not yet bound are
                    // ignored.
                    CountViewHolder holder = (CountViewHolder) v.getTag();
                    if (holder != null) {
                        // Layout position; only the last position opens the input dialog, every
                        // other one is taken as a preset.
                        final int index = recyclerView.getChildLayoutPosition(v);
                        if (index == items.size() - 1) {
                            //输入数量
                            FlowerCountDialog dialog = new FlowerCountDialog();
                            dialog.multiplier = multiplier;
                            dialog.listener = CountSelectorDialog.this;
                            // Set before showing so the delayed hide below knows the input dialog
                            // is still up; onCountCancel clears it.
                            inputShowing = true;
                            dialog.show(getChildFragmentManager(), "input");
                            // Outside the plugin app, the grid is hidden 300 ms after the input
                            // dialog opens, unless it was cancelled meanwhile.
                            if (!MainApplication.getInstance().isPluginApp)
                                TaskExecutor.getInstance().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (inputShowing)
                                            contentView.setVisibility(View.INVISIBLE);
                                    }
                                }, 300);
                        } else {
                            // Recolours the tapped cell at once so the choice shows during the 200
                            // ms before dismissal.
                            holder.countText.setTextColor(getResources().getColor(R.color.purple));
                            holder.descText.setTextColor(getResources().getColor(R.color.purple_alpha_50));
                            holder.levelText.setTextColor(getResources().getColor(R.color.purple_alpha_50));

                            // The old index is captured before the overwrite so notifyItemChanged() receives the
                            // previously selected position.
                            if (listener != null) {
                                int lastIndex = lastSelectedIndex;
                                lastSelectedIndex = index;
                                notifyItemChanged(lastIndex);
                                PrefsUtils.savePrefInt(getContext(), "LASTSELECTEDITEM", index);
                                // Parses the cell's count text; Integer.valueOf throws if that
                                // text is not a number.
                                listener.onCountSelected(Integer.valueOf(items.get(recyclerView.getChildLayoutPosition(v)).count));
                            }

                            // dismiss() runs 200 ms after the click, once the new colours have been set.
                            TaskExecutor.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    CountSelectorDialog.this.dismissAllowingStateLoss();
                                }
                            }, 200);

                        }
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            CountViewHolder viewHolder = (CountViewHolder) holder;
            final String count = items.get(position).count;
            viewHolder.countText.setText(count);
            viewHolder.descText.setText(items.get(position).description);

            // Only the literal "其他" skips the level. A saved custom count in the last cell is
            // numeric and shows a level. For example, count 9 with multiplier 2 shows
            // getLevelIndex(18) + 1.
            if (!count.equals("其他")) {
                viewHolder.levelText.setText(String.format(getResources().getString(R.string.gift_level), GiftLevelUtil.getLevelIndex(Integer.valueOf(count) * multiplier) + 1));
            }

            if (lastSelectedIndex == position) {
                // 设置成已选中
                viewHolder.itemView.setSelected(true);
            } else {
                viewHolder.itemView.setSelected(false);
            }

            // The tag lets the shared click listener recover the holder from the clicked view.
            viewHolder.itemView.setTag(viewHolder);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        final class CountViewHolder extends RecyclerView.ViewHolder {
            public TextView countText, descText, levelText;

            public CountViewHolder(View itemView){
                super(itemView);
                countText = (TextView) itemView.findViewById(R.id.giftcount);
                descText = (TextView) itemView.findViewById(R.id.giftcountdesc);
                levelText = (TextView) itemView.findViewById(R.id.giftLevel);
            }


        }

    }
}
