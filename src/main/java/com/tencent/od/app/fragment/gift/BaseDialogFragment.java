/*
 * Base dialog fragment that builds a frameless dialog whose window spans the full width, takes its
 * height from getContentHeight and its placement from getGravity, and dismisses itself whenever
 * the fragment pauses. Subclasses supply the view through createContentView and opt into Back-key
 * handling through shouldDismissOnBack. Each time the fragment starts, after the dialog exists,
 * onStart applies the window layout and installs this fragment as the dialog's key listener.
 */
package com.tencent.od.app.fragment.gift;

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

import com.tencent.od.core.report.ErrorReporter;
import com.tencent.resources.R;

/**
 * Base class for {@link android.app.DialogFragment}, provide:
 * <ul>
 *     <li>Make dialog content as possible size</li>
 *     <li>Auto-close when onPause</li>
 * </ul>
 */
public class BaseDialogFragment extends DialogFragment
        implements DialogInterface.OnKeyListener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting the style here, before DialogFragment creates its dialog, is what makes the
        // dialog frameless; the current theme is kept.
        setStyle(STYLE_NO_FRAME, getTheme());
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container, final Bundle savedInstanceState) {
        View contentView;
        contentView = createContentView();
        // A subclass that returns null still gets a visible placeholder TextView, so onCreateView
        // never returns null.
        if (contentView == null) {
            TextView tips = new TextView(inflater.getContext());
            tips.setText("ODRoomBaseDialogFragment");
            contentView = tips;
        }

        return contentView;
    }

    protected View createContentView() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();

        applyWindowLayout(getDialog());
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the key only for a Back press-down that the subclass agrees to handle;
        // returning false leaves the dialog's default Back handling in place, which is the base
        // behaviour.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && shouldDismissOnBack();
    }

    /**
     * If Back Key on dialog fragment can dismiss this fragment
     * By default, dismiss will not auto invoke
     *
     * @return <code>true</code> dismiss this fragment, otherwise do nothing
     */
    protected boolean shouldDismissOnBack() {
        return false;
    }

    protected final int getScreenWidth() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    /**
     * Screen height minus the top of the visible frame and the title bar dimension, e.g. 1920 − 72
     * − 144 = 1704 pixels, leaving the area below the status area and the title bar.
     */
    protected int getContentHeight() {
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int h = metric.heightPixels;
        Rect rc = new Rect();
        Window window = getActivity().getWindow();
        View contentView = window.getDecorView();
        contentView.getWindowVisibleDisplayFrame(rc);
        h -= rc.top;
        h -= getActivity().getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        return h;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected void applyWindowLayout(final Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = getContentHeight();
            lp.gravity = getGravity();
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the windows behind
            // it.
            lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            window.setAttributes(lp);

            getDialog().setOnKeyListener(this);
        }
    }

    @Override
    public void onPause() {
        // dismiss() can throw IllegalStateException; it is reported instead of thrown, so
        // super.onPause() still runs.
        try {
            dismiss();
        } catch (IllegalStateException e) {
            ErrorReporter.report(e);
        }
        super.onPause();
    }
}
