/*
 * Confirmation screen for a self-update. SoftUpdateHandler starts it from the update thread and
 * then waits on a shared lock. Each button press, and the screen stopping, calls wakeInstaller to
 * end that wait, and SoftUpdateHandler.confirmed records whether the update button was accepted. A
 * strategy of 1 marks a forced update, which the cancel button, outside touches and a single back
 * press cannot dismiss.
 */
package com.tencent.hy.common.update.impl;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.BaseActivity;

public class SoftUpdateConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy so the handler can close this screen when the
     * download finishes.
     */
    static SoftUpdateConfirmActivity instance;
    private View updateButton, cancelButton;
    private boolean waitForDownload;

    private View rootView;

    private int updateStrategy;

    private boolean resumed;

    /**
     * Time of the last back press during a forced update, compared against a 2000 ms window.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_update);
        // get parameters
        Intent it = getIntent();
        // When true, the screen stays open with its buttons disabled after a choice instead of
        // finishing; SoftUpdateHandler passes false.
        waitForDownload = it.getBooleanExtra("wait_download_progress", false);
        String version = it.getStringExtra("new_version");
        String verDesc = it.getStringExtra("version_description");
        updateStrategy = it.getIntExtra("update_strategy", 0);

        if (verDesc != null) {
            // The server's features text uses "|" as its line separator.
            verDesc = verDesc.replace("|", "\n");
        } else {
            verDesc = "";
        }

        TextView info = (TextView) findViewById(R.id.new_version_info);

        info.setText("有新版本需要更新 V" + version + "\n" + verDesc);

        rootView = findViewById(R.id.update_root);

        updateButton = findViewById(R.id.btn_update_update);
        cancelButton = findViewById(R.id.btn_update_cancel);
        updateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A forced update disables the cancel button.
        if (updateStrategy == 1) {
            cancelButton.setEnabled(false);
        }

        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the screen ends the update thread's wait; if the update button was not
        // accepted, confirmed stays false and the update is declined.
        wakeInstaller();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update_update) {

            String sdStatus = Environment
                    .getExternalStorageState();
            // Without mounted external storage the press only shows a toast: confirmed is not set
            // and the waiting thread is not released, so the user can still choose.
            if (!sdStatus
                 .equals(Environment.MEDIA_MOUNTED)) {
            	UiUtil.showToast(getString(R.string.start_download_needSD), true);
            	return;
            }
        	UiUtil.showToast(getString(R.string.downloading), true);

            // Set before wakeInstaller below, so the released thread reads true.
            SoftUpdateHandler.confirmed = true;
        }
        // The cancel button also reaches this point, with confirmed left false.
        if (waitForDownload) {
            updateButton.setEnabled(false);
            cancelButton.setEnabled(false);
        } else {
            finish();
        }
        wakeInstaller();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A forced update ignores touches outside the dialog.
        if (updateStrategy == 1) {
            return false;
        }
        boolean isOutOfBounds = false;
        // An ACTION_OUTSIDE event is not treated as out of bounds. Other events are compared with
        // the root view's on-screen rectangle: for example, a root at (100, 200) sized 400x300
        // covers (100, 200) to (500, 500), so a touch at (50, 250) closes the screen.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            isOutOfBounds = false;
        } else {
            Rect rect = new Rect(0, 0, rootView.getWidth(), rootView.getHeight());
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            rect.offset(location[0], location[1]);
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                isOutOfBounds = false;
            } else {
                isOutOfBounds = true;
            }
        }
        // Finishing leads to onStop, which releases the waiting thread with the update declined.
        if (isOutOfBounds) {
            finish();
        }
        return isOutOfBounds;
    }

    private static void wakeInstaller() {
        // notifyAll requires holding the lock's monitor; it wakes the thread blocked in
        // SoftUpdateHandler.confirmUpdate.
        synchronized (SoftUpdateHandler.lock) {
            SoftUpdateHandler.lock.notifyAll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (updateStrategy != 1) {
                handled = super.onKeyDown(keyCode, event);
            } else {
                // During a forced update the first back press shows a prompt and a second one
                // within 2000 ms exits the app; presses at 0 ms and 1500 ms exit, while a second
                // press at 2500 ms only shows the prompt again.
                if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                    UiUtil.showToast(R.string.exit_prompt_wording);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    MainApplication.getInstance().exit();
                }
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

}
