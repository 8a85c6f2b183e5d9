/*
 * Asks the user to confirm a paid super love with three choices: confirm and stop asking, confirm
 * once, or cancel. The stop-asking choice stores a flag in the "adorePay" SharedPreferences;
 * shouldShowPayConfirm reads that flag, so callers skip the dialog afterwards. After dismissing,
 * the dialog calls the matching PayConfirmListener method. The content view is always this
 * dialog's own layout.
 */
package com.tencent.od.app.profilecard.adore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.resources.R;

public final class SupLovePayDialog extends CommonDialog implements View.OnClickListener{
    public interface PayConfirmListener {
        void onNoHintAgain(); // 不再提醒
        void onOnlyOnce(); // 只有一次
    }

    public PayConfirmListener listener;
    private View dialogView;

    public static SupLovePayDialog create(){
        return new SupLovePayDialog();
    }

    /**
     * Returns true until "adorePayConfirmNoHintAgain" has been saved as true; nothing here ever
     * sets it back to false.
     */
    public static boolean shouldShowPayConfirm(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("adorePay", Context.MODE_PRIVATE);
        boolean noHintAgain = sharedPreferences.getBoolean("adorePayConfirmNoHintAgain", false);
        return !noHintAgain;
    }

    @Override
    public final CommonDialog setCustomView(View customView) {
        // Blocks outside callers from replacing the content; onCreateView reaches the parent's
        // version through super.
        throw new IllegalArgumentException("不能调用此方法");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.sup_love_pay_confirm_dialog_layout, null);
        dialogView.findViewById(R.id.btnOKAndNoTipsAgain).setOnClickListener(this);
        dialogView.findViewById(R.id.btnOnlyOnce).setOnClickListener(this);
        dialogView.findViewById(R.id.btnCancel).setOnClickListener(this);
        // The custom view has to be set before the parent's onCreateView builds the dialog around
        // it.
        super.setCustomView(dialogView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onClick(View v) {
        String tag = "";
        if(v.getTag() instanceof String) {
            tag = (String)v.getTag();
        }

        switch (tag) {
            case "btnCancel": {
                // Cancel stores nothing and calls no listener, so no love is sent.
                dismiss();
            }
            break;
            case "btnOKAndNoTipsAgain": {
                dismiss();
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("adorePay", Context.MODE_PRIVATE);
                // commit writes synchronously, so the next shouldShowPayConfirm already sees true
                // by the time the listener sends the love.
                sharedPreferences.edit().putBoolean("adorePayConfirmNoHintAgain", true).commit();
                if(listener!=null){
                    listener.onNoHintAgain();
                }
            }
            break;
            case "btnOnlyOnce": {
                dismiss();
                if(listener!=null) {
                    listener.onOnlyOnce();
                }
            }
            break;
        }
    }
}
