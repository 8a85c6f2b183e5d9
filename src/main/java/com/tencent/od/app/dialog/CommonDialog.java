/*
 * Dialog fragment that shows either a custom view or a title and message, plus up to two buttons.
 * The static factories and the setters only store texts, the view and listeners in fields. Nothing
 * is bound to widgets until onActivityCreated, which looks up the inflated views and uses those
 * fields to decide which areas, dividers and buttons are visible. Button clicks pass through two
 * internal click listeners, which call the stored OnButtonClickListener after a short delay on the
 * main thread. show attaches the fragment to an activity under a new tag each time.
 */
package com.tencent.od.app.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.BaseDialogFragment;
import com.tencent.resources.ResourceIds;

/**
 * 自定义对话框
 */
public class CommonDialog extends BaseDialogFragment {

    /**
     * When non-null, takes the place of title and message in the body.
     */
    private View customView;

    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    private TextView titleView;
    private TextView messageView;
    private RelativeLayout contentLayout;
    private LinearLayout buttonGroup;
    private Button positiveButton;
    private Button negativeButton;
    private View contentDivider;
    private View buttonDivider;

    private OnButtonClickListener positiveListener;
    private OnButtonClickListener negativeListener;

    /**
     * 通过自定义view构造dialog
     *
     * @param view 自定义view
     * @return dialog
     */
    public static CommonDialog createWithView(final View view) {
        CommonDialog dialog = new CommonDialog();
        dialog.setDismissListener(null);
        dialog.clearCallback();
        // Null button texts mean the button row is hidden, so the custom view alone fills the
        // dialog unless setPositiveButton is called before the views are bound. setCustomView also
        // clears any message.
        return dialog.setCustomView(view)
                .setPositiveButton(null, null)
                .setNegativeButton(null, null);
    }

    /**
     * 快速构造不带标题的提示框
     *
     * @param message          消息内容
     * @param positiveText     认可按钮文字
     * @param positiveListener 认可按钮响应
     * @param negativeText     取消按钮文字
     * @param negativeListener 取消按钮响应
     * @return 对话框
     */
    public static CommonDialog create(String message, String positiveText, OnButtonClickListener positiveListener,
                                      String negativeText, OnButtonClickListener negativeListener) {
        // Delegates with a null title, so only the message appears in the body.
        return create(null, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    /**
     * 快速构造提示框
     *
     * @param title            标题
     * @param message          消息内容
     * @param positiveText     认可按钮文字
     * @param positiveListener 认可按钮响应
     * @param negativeText     取消按钮文字
     * @param negativeListener 取消按钮响应
     * @return 对话框
     */
    public static CommonDialog create(String title, String message, String positiveText, OnButtonClickListener positiveListener,
                                      String negativeText, OnButtonClickListener negativeListener) {
        CommonDialog dialog = new CommonDialog();
        dialog.setDismissListener(null);
        dialog.clearCallback();
        dialog.title = title;
        dialog.customView = null;
        dialog.message = message;
        dialog.customView = null;
        return dialog.setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog window is created, which is why it is called in
        // onCreate. STYLE_NO_TITLE removes the window's own title bar, so the layout's title view
        // is the only title.
        setStyle(DialogFragment.STYLE_NO_TITLE, ResourceIds.Style.OD_Common_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment adds the returned view to its container
        // itself.
        View view = inflater.inflate(ResourceIds.Layout.od_common_dialog, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final View contentView = getView();
        if (null != contentView) {
            // The code below uses every one of these references without null checks, so the layout
            // must contain all of these ids.
            contentLayout = (RelativeLayout) contentView.findViewById(ResourceIds.Id.dialog_content);
            buttonGroup = (LinearLayout) contentView.findViewById(ResourceIds.Id.button_group);
            messageView = (TextView) contentView.findViewById(ResourceIds.Id.dialog_message);
            negativeButton = (Button) contentView.findViewById(ResourceIds.Id.button_negative);
            positiveButton = (Button) contentView.findViewById(ResourceIds.Id.button_positive);
            contentDivider = contentView.findViewById(ResourceIds.Id.content_divider);
            buttonDivider = contentView.findViewById(ResourceIds.Id.button_divider);
            titleView = (TextView) contentView.findViewById(ResourceIds.Id.dialog_title);
        }

        // show body
        if (customView != null) {
            contentLayout.setVisibility(View.VISIBLE);
            contentDivider.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);

            // A view can have only one parent, and addView throws IllegalStateException if it
            // already has one. The custom view is therefore detached from any previous parent
            // first, and left alone if it already sits in this content layout, so it is never
            // added twice.
            if (customView.getParent() != contentLayout) {
                if (customView.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) customView.getParent();
                    viewGroup.removeView(customView);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                contentLayout.addView(customView, params);
            }
        } else {
            // When title and message are both empty or null, the content area and its divider are
            // hidden; otherwise each one is shown only if it has text.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
                contentLayout.setVisibility(View.GONE);
                contentDivider.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                contentDivider.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }
                if (!TextUtils.isEmpty(message)) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(message);
                }
            }
        }

        // show button
        if (!TextUtils.isEmpty(negativeText) || !TextUtils.isEmpty(positiveText)) {
            // There are three layouts: positive only, negative only, or both, and the final else
            // is reached only when both texts are non-empty. A single button hides the divider
            // between buttons. This block runs after the body block, so its contentDivider setting
            // wins; for example, a custom view with no buttons ends with the divider hidden.
            if (TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) { // 只显示认可按钮
                buttonGroup.setVisibility(View.VISIBLE);
                contentDivider.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.GONE);

                negativeButton.setVisibility(View.GONE);
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(positiveClickListener);
            } else if (!TextUtils.isEmpty(negativeText) && TextUtils.isEmpty(positiveText)) { // 只显示取消按钮
                buttonGroup.setVisibility(View.VISIBLE);
                contentDivider.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.GONE);

                positiveButton.setVisibility(View.GONE);
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(negativeClickListener);
            } else {
                buttonGroup.setVisibility(View.VISIBLE);
                contentDivider.setVisibility(View.VISIBLE);
                buttonDivider.setVisibility(View.VISIBLE);

                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(positiveClickListener);
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(negativeClickListener);
            }
        } else {
            // With no button text at all, the button row and the content divider are hidden.
            buttonGroup.setVisibility(View.GONE);
            contentDivider.setVisibility(View.GONE);
        }
    }

    /**
     * show dialog
     *
     * @param activity target activity
     */
    public final void show(Activity activity) {
        if (null == activity) {
            return;
        }

        // The tag appends the current time in milliseconds to the class name, so dialogs shown at
        // different moments get distinct FragmentManager tags. A null activity makes show do
        // nothing.
        super.show(activity.getFragmentManager(), getClass().getName() + System.currentTimeMillis());
    }

    public CommonDialog setCustomView(View view) {
        // Clears the message but keeps the title; with a custom view set, onActivityCreated
        // ignores both anyway.
        customView = view;
        message = null;
        return this;
    }

    public final CommonDialog setPositiveButton(final String text, final OnButtonClickListener listener) {
        positiveText = text;

        // Text is pushed to the button if the views are already bound, but visibility is not
        // recomputed. Setting text on a dialog that was shown without a positive button does not
        // reveal the button.
        if (positiveButton != null) {
            positiveButton.setText(positiveText);
        }

        // The listener field is read at click time, so replacing it after binding still takes
        // effect.
        positiveListener = listener;
        return this;
    }

    private CommonDialog setNegativeButton(final String text, final OnButtonClickListener listener) {
        // Only stores the values; unlike setPositiveButton, it never updates a bound button.
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    private final View.OnClickListener positiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // The stored callback runs 100 ms after the click, posted to the main looper, and
            // receives this dialog as sender; a null listener at that moment makes the click do
            // nothing.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != positiveListener) {
                        positiveListener.onClick(CommonDialog.this);
                    }
                }
            }, 100);
        }
    };

    private final View.OnClickListener negativeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Uses the same 100 ms deferred dispatch as the positive button, for the negative
            // listener.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != negativeListener) {
                        negativeListener.onClick(CommonDialog.this);
                    }
                }
            }, 100);
        }
    };

    /** 按钮点击事件 */
    public interface OnButtonClickListener {
        /**
         * Receives the dialog whose button was clicked, so the handler can dismiss or inspect it.
         */
        void onClick(CommonDialog sender);
    }
}
