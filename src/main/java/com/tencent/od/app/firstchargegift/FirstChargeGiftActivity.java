/*
 * Shows the first-charge gift page and turns its three buttons into calls on the shared
 * FirstChargeGiftManager: give up, pay, or close. Paying buys the gift at once when the cached
 * balance is at least 30. Otherwise it marks a pending payment and opens the pay page. Every way
 * out goes through finish(), which clears the manager's active flag and records in preferences
 * that the page has been shown.
 */
package com.tencent.od.app.firstchargegift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.od.app.gift2.PayActivity;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.resources.ResourceIds;

/**
 * 处理【首充礼包】-------
 */
public class FirstChargeGiftActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 打开首充礼包页面
     */
    public static void launch(final Activity from) {
        // Builds an explicit intent on the caller and starts the page from it, so the caller must
        // be a live Activity.
        final Intent intent = new Intent(from, FirstChargeGiftActivity.class);
        intent.putExtra("default", "default");
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout.activity_first_charge_gift);
        // onClick dispatches by each view's tag string, not by these ids, so the layout must tag
        // the buttons btnGiveup, btnPay and btnClose.
        findViewById(ResourceIds.Id.btnGiveup).setOnClickListener(this);
        findViewById(ResourceIds.Id.btnPay).setOnClickListener(this);
        findViewById(ResourceIds.Id.btnClose).setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // A missing or non-String tag becomes the empty string, which lands in default, so the
        // switch never sees null.
        final String tag = v.getTag() instanceof String ? (String) v.getTag() : "";
        switch (tag) {

            case "btnGiveup":
                // There is no break here: giving up falls through and closes the page as well.
                FirstChargeGiftManager.getInstance().purchaseOrGiveUp(false);
            case "btnClose":
                finish();
                break;

            case "btnPay":
                final FirstChargeGiftManager manager = FirstChargeGiftManager.getInstance();
                // Uses the balance cached by the manager's last query. For example, 20 is below
                // 30, so the user goes to the pay page, and the manager compares balances when
                // that page exits.
                if (manager.balance >= 30L) {
                    manager.purchaseOrGiveUp(true);
                } else {
                    manager.payPending = true;
                    PayActivity.startWithFirstChargeGift(this);
                }
                // The gift page closes in both branches; the pay page or the purchase reply
                // carries on from here.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        // Runs on every way out, including back, so active is reset and a pending room launch will
        // not reopen the page. commit writes the flag synchronously before the activity finishes.
        FirstChargeGiftManager.getInstance().active = false;
        FirstChargeGiftManager.getInstance().context.getSharedPreferences("firstPayGift.pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstShowFirstPayGiftDialog", false).commit();
        super.finish();
        overridePendingTransition(android.R.anim.slide_in_left, 0);
    }
}
