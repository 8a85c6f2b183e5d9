/*
 * Shows the outcome of claiming a red envelope: the owner's name, a message chosen by result code,
 * the amount and the owner's avatar. newInstance packs these values into the fragment arguments.
 * onCreate sets the HongbaoDialog style, onCreateDialog builds a SafeDialog, and onCreateView
 * binds the arguments to a view that is inflated once per instance. A click on the content or on
 * the dismiss button closes the dialog.
 */
package com.tencent.hy.module.hongbao;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.huayang.R;
import com.tencent.hy.common.utils.DisplayOptions;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.utils.SafeDialog;
import com.tencent.hy.common.utils.StringUtils2;
import com.tencent.hy.common.widget.BaseDialogFragment;
import com.tencent.hy.common.widget.CircleImageView;

public final class HongbaoResultDialog extends BaseDialogFragment implements View.OnClickListener {

    private CircleImageView avatarView;
    private Context context = null;
    private View contentView = null;
    private View moneyLayout = null;
    private TextView totalMoneyView;
    private TextView messageView;
    private TextView ownerNameView;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A null context marks the first call. The view is inflated and wired once per instance,
        // and later calls detach it from an earlier window and rebind the arguments below.
        if (context == null) {
            context = inflater.getContext();
            contentView = inflater.inflate(R.layout.dialog_hongbao_result_layout, container, false);
            totalMoneyView = (TextView) contentView.findViewById(R.id.total_money);
            messageView = (TextView) contentView.findViewById(R.id.hongbao_message);
            ownerNameView = (TextView) contentView.findViewById(R.id.hongbao_onwer_name);
            moneyLayout = contentView.findViewById(R.id.hongbao_money_layout);
            avatarView = (CircleImageView) contentView.findViewById(R.id.avatar);
            avatarView.setBorderWidth(context.getResources().getDimensionPixelSize(R.dimen.head_border_width));
            avatarView.setBorderColor(context.getResources().getColor(R.color.pink_avatar_round));
            contentView.setOnClickListener(this);
            contentView.findViewById(R.id.dismiss_btn).setOnClickListener(this);
        }
        // A reused contentView can still belong to an earlier window's container, and a view that
        // has a parent cannot be returned again.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        Bundle bundle = getArguments();

        int result = bundle.getInt("KEY_EXTRA_RESULT");
        int totalMoney = bundle.getInt("KEY_EXTRA_MONEY");
        String headLogo = bundle.getString("KEY_EXTRA_HEADLOGO");
        // Bundle also returns the default when the stored value is null, so newInstance with a
        // null owner shows the placeholder name.
        String ownerName = bundle.getString("KEY_EXTRA_OWNERNAME", "无名");
        // Names longer than 10 characters are cut: a 12-character name becomes its first 10
        // characters followed by "...".
        if (ownerName.length() > 10) {
            ownerName = ownerName.substring(0,10)+"...";
        }
        String displayName;
        // The success line uses a narrower width limit (11) than the failure lines (19).
        if (result == 0){
            displayName = StringUtils2.truncateByWidth(ownerName, 11);
        }else {
            displayName = StringUtils2.truncateByWidth(ownerName, 19);
        }
        // Only results 0, 1005, 1006 and 1007 are handled; any other code leaves the name, the
        // message and the money visibility as the layout or the previous binding left them.
        switch (result){
            case 0:
                ownerNameView.setText(getString(R.string.hongbao_success_message_line1,displayName));
                messageView.setText(R.string.hongbao_success_message_line2);
                moneyLayout.setVisibility(View.VISIBLE);
                break;
            case 1005:
                ownerNameView.setText(getString(R.string.hongbao_failed_message_line1, displayName));
                messageView.setText(R.string.hongbao_time_over_error);
                moneyLayout.setVisibility(View.GONE);
                break;
            case 1006:
                ownerNameView.setText(getString(R.string.hongbao_failed_message_line1,displayName));
                messageView.setText(R.string.hongbao_all_gone_error);
                moneyLayout.setVisibility(View.GONE);
                break;
            case 1007:
                ownerNameView.setText(getString(R.string.hongbao_failed_message_line1, displayName));
                messageView.setText(R.string.hongbao_already_got_error);
                moneyLayout.setVisibility(View.GONE);
                break;
        }
        // The amount is set for every result, but it shows only when the money layout is visible.
        totalMoneyView.setText(String.valueOf(totalMoney));
        ImageLoader.getInstance().displayImage(ImageUrlUtils.buildHeadUrl(headLogo, 156, 0L), avatarView,
                DisplayOptions.withDefaultImage(R.drawable.anchor_default_head));
        return contentView;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.HongbaoDialog);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new SafeDialog(getActivity(), theme);
        return dialog;
    }

    /**
     * onCreateView reads these arguments back by the same keys.
     */
    public static HongbaoResultDialog newInstance(int result,int totalMoney,String headLogo,String ownerName) {
        Bundle args = new Bundle();
        args.putInt("KEY_EXTRA_RESULT", result);
        args.putInt("KEY_EXTRA_MONEY", totalMoney);
        args.putString("KEY_EXTRA_HEADLOGO", headLogo);
        args.putString("KEY_EXTRA_OWNERNAME",ownerName);
        HongbaoResultDialog frag = new HongbaoResultDialog();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public final void onClick(View v) {
        // Bound to both the content view and the dismiss button, so any tap on the dialog content
        // closes it.
        dismiss();
    }
}
