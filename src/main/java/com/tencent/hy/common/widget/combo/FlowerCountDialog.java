/*
 * Shows a bottom-anchored, full-screen dialog with a 3-column keypad where the user types a gift
 * count of up to four digits, confirms it, or backs out. Each key click edits the count text
 * directly, and the level line below it is recomputed from the count times multiplier. Confirming
 * a positive count passes it to the CountListener through onCountInput, and closing the dialog
 * calls onCountCancel. The adapter, divider and holder are inner classes because they read the
 * dialog's context, text views and multiplier.
 */
package com.tencent.hy.common.widget.combo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.combo.level.GiftLevelUtil;
import com.tencent.huayang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义输入数量的对话框
 */
public final class FlowerCountDialog extends DialogFragment {

    /**
     * Factor applied to the typed count before its gift level is looked up; the default of 1 uses
     * the count as typed.
     */
    int multiplier = 1;

    /**
     * Receiver of the confirmed count and of the cancel signal; it may be null, and every call
     * site checks for that first.
     */
    CountListener listener;

    /**
     * Holds the digits typed so far, at most four, so any value it parses to fits in 1..9999.
     */
    TextView      countText;

    /**
     * Shows the level for the typed count, or nothing while the count is empty.
     */
    TextView      levelText;

    private View  backView;

    private Button sureButton;

    private RecyclerView numberList;

    private Dialog    dialog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Actionsheet_Theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent because the Dialog gets its root only through setContentView
        // further down.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_count_input, null, false);

        backView = view.findViewById(R.id.back);
        countText = (TextView) view.findViewById(R.id.count);
        sureButton = (Button) view.findViewById(R.id.sure);
        numberList = (RecyclerView) view.findViewById(R.id.number);
        this.levelText = (TextView) view.findViewById(R.id.gift_level);

        // With 3 columns the 12 keys form four rows: 1 2 3, 4 5 6, 7 8 9, then blank, 0 and
        // delete.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getContext(), 3);
        numberList.setLayoutManager(layoutManager);
        final DividerDecoration decoration = new DividerDecoration();
        numberList.addItemDecoration(decoration);

        final NumberAdapter adapter = new NumberAdapter();
        numberList.setAdapter(adapter);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and a non-positive number each show a toast, and neither reaches the
                // listener; this handler does not dismiss the dialog even after a valid count.
                if (TextUtils.isEmpty(countText.getText().toString())) {
                    UiUtil.showToast("请输入数量", false);
                } else if (Integer.valueOf(countText.getText().toString()) <= 0) {
                    UiUtil.showToast("请输入正确的数量", false);
                } else {
                    if (listener != null) {
                        listener.onCountInput(Integer.valueOf(countText.getText().toString()));
                    }
                }
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        // Matching the parent in both directions with bottom gravity and a transparent background
        // lets the inflated layout lay out its own backdrop and panel over the whole screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setWindowAnimations(R.style.DialogAnimationAlphaStyle);

        // On cancel, listeners get onCountCancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCountCancel();
                }
            }
        });

        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Any dismissal, including the back view's dismiss(), ends here and reports a cancel to
        // the listener.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onCountCancel();
        }
    }

    /**
     * Callback pair for the dialog's outcome: a positive count on confirm, or a cancel when it
     * closes.
     */
    public interface CountListener {
        void onCountInput(int count);

        void onCountCancel();
    }

    /**
     * Draws 1dp grid lines between the keypad cells, so it is added to the RecyclerView and drawn
     * beneath the items.
     */
    final class DividerDecoration extends RecyclerView.ItemDecoration {

        /**
         * Loaded from the fragment's context when the decoration is built, which happens in
         * onCreateDialog while that context is present.
         */
        private Drawable divider = FlowerCountDialog.this.getContext().getResources().getDrawable(R.color.divider);

        public DividerDecoration() {
        }

        @Override
        public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();

            // For every visible cell it draws one horizontal line across the whole list at the
            // cell's top and one vertical line just left of the cell.
            for (int i = 0; i < childCount; i++) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top = child.getTop() + params.topMargin;
                // The horizontal line is 1dp high; on a 3x density screen with a cell top of 100px
                // it covers y 100 to 103.
                int bottom = DensityUtils.dpToPx(FlowerCountDialog.this.getContext(), 1.0F) + top;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

                // The vertical line ends at the cell's left edge and starts 1dp before it,
                // spanning the cell's full height.
                left = child.getLeft() + params.leftMargin -  DensityUtils.dpToPx(FlowerCountDialog.this.getContext(), 1.0F);
                right = child.getLeft() + params.leftMargin;
                top = child.getTop() + params.topMargin;
                bottom = child.getBottom() + params.bottomMargin;

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

    }

    /**
     * Supplies the 12 keypad cells; what a cell shows and does is decided by its position, not by
     * the strings in items.
     */
    final class NumberAdapter extends RecyclerView.Adapter {

        List<String> items;

        /**
         * Builds 12 entries so getItemCount returns 12, matching positions 0 to 11 handled by bind
         * and click.
         */
        public NumberAdapter() {
            items = new ArrayList<>();
            for (int i = 1; i < 10; i++) {
                items.add(String.valueOf(i));
            }
            items.add("-1");
            items.add("9");
            items.add("-2");
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(FlowerCountDialog.this.getContext()).inflate(R.layout.item_input, parent, false);
            NumberHolder holder = new NumberHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set in onBindViewHolder, so it stays correct
                    // when a view is rebound to another cell.
                    int position = (Integer) v.getTag();
                    String old = countText.getText().toString();
                    // Positions 0 to 8 append digit position + 1, e.g. position 4 appends "5",
                    // only while fewer than four digits are present.
                    if (position < 9) {
                        if (old.length() < 4) {
                            countText.setText( old + String.valueOf(position + 1));
                        }
                    } else if (position == 10) {
                        if (old.length() < 4) {
                            if (old.length() == 0) {
                                return;
                            }
                            countText.setText( old + "0");
                        }
                    } else if (position == 11) {
                        if (old.length() > 0) {
                            countText.setText( old.substring(0, countText.length() - 1));
                        } else {
                            countText.setText("");
                        }
                    }

                    // The level line is refreshed after every key, including the blank key at
                    // position 9, which changes no text.
                    String text = countText.getText().toString();
                    if (TextUtils.isEmpty(text)) {
                        levelText.setText("");
                    } else {
                        // Typing "1" then "2" with multiplier 3 looks up the level for 36 and
                        // shows that index plus one through the gift_level string.
                        levelText.setText( getResources().getString(R.string.gift_level, GiftLevelUtil.getLevelIndex(Integer.valueOf(text) * multiplier) + 1));
                    }
                }
            });
            return holder;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NumberHolder numberHolder = (NumberHolder) holder;
            // Positions 0 to 8 show digits 1 to 9, position 9 shows nothing, position 10 shows
            // "0", and position 11 swaps its text for the delete icon.
            if (position < 9) {
                numberHolder.inputText.setText(String.valueOf(position + 1));
            } if (position == 9 ) {
                numberHolder.inputText.setText("");
            } else if (position == 10) {
                numberHolder.inputText.setText("0");
            } else if (position == 11) {
                numberHolder.inputText.setVisibility(View.GONE);
                numberHolder.deleteIcon.setVisibility(View.VISIBLE);
            }

            // Read back by the click listener set in onCreateViewHolder to tell which key was
            // pressed.
            numberHolder.itemView.setTag(position);
        }

    }

    /**
     * Caches the text and delete icon views of one keypad cell.
     */
    final class NumberHolder extends RecyclerView.ViewHolder {

        public TextView inputText;
        public ImageView deleteIcon;

        public NumberHolder(View itemView) {
            super(itemView);

            inputText = (TextView) itemView.findViewById(R.id.input);
            deleteIcon = (ImageView) itemView.findViewById(R.id.delete);
        }
    }

}
