package com.tencent.hy.module.liveroom.ui.gift;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.module.room.chat.ChatterService;

/**
 * The chat input panel the bottom bar puts in place of itself: a text box and a send button. mode
 * 0 is plain text input; the keyboard follows setSoftInputVisible, also when it is asked for before
 * the view exists.
 */
public class ChatFragment extends GiftPanel {

    public int mode = 0;

    private boolean softInputVisible = false;

    private EditText editText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                    return true;
                }
                return false;
            }
        });
        bar.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        Button sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return bar;
    }

    @Override
    public void onResume() {
        super.onResume();
        applySoftInput();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        editText = null;
    }

    public final void setSoftInputVisible(boolean visible) {
        this.softInputVisible = visible;
        applySoftInput();
    }

    private void applySoftInput() {
        if (editText == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (softInputVisible && mode == 0) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Empty text is not sent. The text goes to the room through the chat service, the box is
     * cleared and the owner is told, which scrolls the chat to its end and closes the panel.
     */
    private void send() {
        if (editText == null || TextUtils.isEmpty(editText.getText().toString().trim())) {
            return;
        }
        ChatterService chatter = (ChatterService) ServiceRegistry.getInstance().get("chatter_service");
        if (chatter != null) {
            chatter.send(editText.getText().toString().trim());
        }
        editText.setText("");
        notifySend();
    }
}
