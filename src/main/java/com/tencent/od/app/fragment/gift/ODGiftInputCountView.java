/*
 * Builds a white, bottom-aligned horizontal bar in code: a cancel button, a number field and a
 * confirm button. Both buttons report through one listener, which can read the typed count with
 * getInputCount when confirm is pressed.
 */
package com.tencent.od.app.fragment.gift;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The bar in which a number of gifts is typed, with cancel and confirm.
 */
public final class ODGiftInputCountView extends LinearLayout {
    private final EditText input;
    /**
     * Null until setOnButtonClickListener is called. The click handlers read it at click time, so
     * a listener set or replaced after construction still applies, and with none set the clicks do
     * nothing.
     */
    private OnButtonClickListener listener;

    public ODGiftInputCountView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        setBackgroundColor(0xFFFFFFFF);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("输入数量");
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button confirm = new Button(context);
        confirm.setText("确定");
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the field take all the width the two wrap-content buttons
        // leave.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(confirm, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * The typed number; 0 when nothing or no number is typed.
     */
    public EditText getEditText() {
        return input;
    }

    /**
     * Surrounding spaces are trimmed first. A value outside the int range also throws
     * NumberFormatException and so gives 0: "99999999999" returns 0, while " 12 " returns 12.
     */
    public int getInputCount() {
        try {
            return Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public interface OnButtonClickListener {
        void onCancel();

        void onConfirm();
    }
}
