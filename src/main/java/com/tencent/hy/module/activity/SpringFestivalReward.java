/*
 * Shows a one-time reward toast per account, storing a "springfestival" preference so repeats are
 * skipped, while a static flag stops all further checks after the first handled call.
 */
package com.tencent.hy.module.activity;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.kernel.account.Account;

public final class SpringFestivalReward {
  /**
   * Shared process-wide; it is left true when an exception is swallowed, so the next call retries.
   */
  private static boolean rewardPending = true;

  public static void grantSpringReward(Context context, String account) {
    if (rewardPending && !TextUtils.isEmpty(account)) {
      try {
        String pref = OperaActivityUtil.getPrefValue(context, account, "springfestival");
        if (pref != null) {
          rewardPending = false;
        } else {
          // The preference is written before any toast, so a later failure still marks this
          // account as handled.
          OperaActivityUtil.putPrefValue(context, account, "springfestival", "done");
          Object accountService = ServiceRegistry.getInstance().get("account_service");
          // When the account differs from the logged-in uin, the toast inserts that account via
          // %s.
          if (accountService != null && !TextUtils.equals(account, String.valueOf(((Account) accountService).accountManager.uin))) {
              UiUtil.showToast(String.format("100\u82b1\u8c4624\u5c0f\u65f6\u5185\u5145\u81f3\u5e10\u53f7%s\uff0c\u767b\u5f55\u8be5\u5e10\u53f7\u53ef\u4f7f\u7528", account), true);
              rewardPending = false;
            } else {
              UiUtil.showToast("100\u82b1\u8c4624\u5c0f\u65f6\u5185\u5230\u8d26\uff0c\u53ef\u8fdb\u623f\u95f4\u4e70\u793c\u7269\u9001\u7ed9\u4e3b\u64ad", true);
              rewardPending = false;
            }
        }
      } catch (Exception unused) {
      }
    }
  }
}
