/*
 * Base for room dialogs that fill the screen width. Subclasses supply the view through
 * createContentView and handle the back key through handleBackPressed. onStart sizes the window to
 * getContentHeight, centers it, resizes it for the soft keyboard and lets touches outside it reach
 * the windows behind. By default, the height is the screen height minus the status area and the
 * title bar.
 */
package com.tencent.od.app.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.resources.ResourceIds.Dimen;

public class BaseRoomDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses no frame while keeping the current theme, so only the supplied content view is
        // drawn.
        setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses return their view here. A null result falls back to a TextView showing a
        // fixed label.
        View view = createContentView();
        if (view == null) {
            // Placeholder view when no content view is supplied
            TextView tv = new TextView(inflater.getContext());
            view = tv;
            tv.setText("ODRoomBaseDialogFragment");
        }
        return view;
    }


    protected View createContentView() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            final WindowManager.LayoutParams params = window.getAttributes();
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the window spans the full width.
            params.width = -1;
            params.height = getContentHeight();
            params.gravity = Gravity.CENTER;
            params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            // Without this flag the dialog would take every touch. With it, touches outside the
            // window go to the windows behind.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            window.setAttributes(params);
            // 设置按键事件监听器
            getDialog().setOnKeyListener(this);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Reacting only to ACTION_DOWN handles each back press once. A true result consumes the
        // key and keeps the dialog open.
        if (KeyEvent.KEYCODE_BACK == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            return handleBackPressed();
        }
        return false;
    }

    protected boolean handleBackPressed() {
        return false;
    }

    /**
     * 内容高度，默认为屏幕高度减去状态栏与标题栏高度
     *
     * @return 窗口高度
     */
    protected int getContentHeight() {

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int screenHeight = displayMetrics.heightPixels;

        final Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        final int topHeight = rect.top;

        final int titleBarHeight = getActivity().getResources().getDimensionPixelSize(
                Dimen.title_bar_height);
        // Worked example: a 1920 px screen, a visible frame starting at 72 px and a 144 px title
        // bar give 1920 - 72 - 144 = 1704 px.
        return screenHeight - topHeight - titleBarHeight;
    }
}
