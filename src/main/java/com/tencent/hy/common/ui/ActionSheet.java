/*
 * Builds a dialog anchored to the bottom of the screen whose content is a vertical LinearLayout of
 * full-width white buttons, shown in the order they are added. createActionSheet is the only way
 * to construct one; the caller adds buttons, sets the listener and shows it. An addButton tap
 * first dismisses the dialog and then reports its id to whatever listener is set at that moment,
 * so a listener set after the buttons still hears taps. An addCancelButton tap calls cancel
 * instead and reports no id.
 */
package com.tencent.hy.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A sheet of buttons that rises from the bottom of the screen. Each button has an id that the
 * listener hears when it is tapped; a tap closes the sheet. Style 3 marks a button whose action
 * cannot be undone (red text); the cancel button only closes the sheet.
 */
public final class ActionSheet extends Dialog {

    public interface OnButtonClickListener {
        void onActionSheetButtonClick(int buttonId);
    }

    /**
     * Any other style value, 0 included, gives black text.
     */
    private static final int STYLE_DESTRUCTIVE = 3;

    private final LinearLayout buttons;
    /**
     * May be null, in which case a tap still closes the sheet but reports nothing.
     */
    private OnButtonClickListener listener;

    private ActionSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.setBackgroundColor(Color.WHITE);
        setContentView(buttons);
        Window window = getWindow();
        // A transparent window background replaces the default dialog background, so only the
        // white button column shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Spans the full screen width, with the height fitted to the buttons.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside the sheet cancels it, just as the cancel button does.
        setCanceledOnTouchOutside(true);
    }

    public static ActionSheet createActionSheet(Context context) {
        return new ActionSheet(context);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void addButton(final int id, CharSequence text, int style) {
        Button button = newButton(text);
        // Ids are not checked for duplicates; the click reports the captured id argument.
        button.setId(id);
        button.setTextColor(style == STYLE_DESTRUCTIVE ? Color.RED : Color.BLACK);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the sheet already closing.
                dismiss();
                if (listener != null) {
                    listener.onActionSheetButtonClick(id);
                }
            }
        });
        buttons.addView(button);
    }

    public void addCancelButton(CharSequence text) {
        Button button = newButton(text);
        button.setTextColor(Color.GRAY);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike a button tap, cancel calls no listener here.
                cancel();
            }
        });
        buttons.addView(button);
    }

    private Button newButton(CharSequence text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setBackgroundColor(Color.WHITE);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }
}
