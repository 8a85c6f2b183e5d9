package com.tencent.od.app.fragment.emotion;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * One emotion of the emotion panel; a tap writes its tag "[name]" into the input field at the
 * cursor.
 */
public final class EmojiImageView extends ImageView implements View.OnClickListener {
    private final EditText inputField;
    public int resourceId;
    public String name;

    public EmojiImageView(Context context, EditText inputField) {
        super(context);
        this.inputField = inputField;
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (name == null) {
            return;
        }
        Editable text = inputField.getText();
        int start = Math.max(inputField.getSelectionStart(), 0);
        int end = Math.max(inputField.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), "[" + name + "]");
    }
}
