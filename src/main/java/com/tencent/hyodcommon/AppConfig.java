package com.tencent.hyodcommon;

import android.os.Handler;
import android.os.Looper;

/**
 * Currency and account settings that the hy and od halves share: whether the old Huayang-bean
 * balance is to be moved to the gold-bean account, the account system that gift and balance
 * requests name, and the platform that pays. The values are those of the standalone release build:
 * the app runs on its own (not inside QQ), against the live environment, on the old account system
 * with no migration offered; nothing in the app changes them.
 */
public final class AppConfig {

    private static final AppConfig instance = new AppConfig();

    /** Rooms offer the bean transfer on entry while this is set and transferDone is not. */
    public boolean transferEnabled = false;
    public boolean transferDone = false;
    /** The Huayang-bean balance still held in the old account. */
    public long huayangBeans = 0L;
    /** Android and iOS balances are kept apart, so the user picks the side that receives it. */
    public boolean balanceSplit = false;
    /** Gift and balance requests name the new account system (accountFlag 1). */
    public boolean useNewAccount = false;
    /** Payments go to the new mall pay page. */
    public boolean enabled = false;
    /** Balances are shown as gold beans. */
    public boolean goldBeanMode = false;
    /** The app runs as QQ's, paying with QQ's offer and pf. */
    public boolean isQqApp = false;
    public boolean isTestEnv = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Moves the Huayang-bean balance of uin to the gold-bean account of the iOS (toIos) or the
     * Android side, and answers on the main thread. A balance already moved answers code 1. The
     * move itself is made by the billing backend, which this build does not reach: like the other
     * billing stand-ins it answers that nothing was moved.
     */
    public void transfer(String uin, String sessionKey, boolean toIos, final TransferCallback callback) {
        final TransferResult result = new TransferResult();
        result.code = transferDone ? 1 : -1;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTransferResult(result);
            }
        });
    }

    public interface TransferCallback {
        void onTransferResult(TransferResult result);
    }

    public static final class TransferResult {
        public boolean success;
        /** Beans moved. */
        public long amount;
        public int code;
    }
}
