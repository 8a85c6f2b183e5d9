/*
 * Shows a frameless, non-cancelable failure dialog that closes itself a fixed time after it
 * appears. show dismisses the single static instance, reuses it only while its dialog still
 * reports showing, sets the listener and a 2000 ms delay, and shows it under the class-name tag.
 * onCreateView attaches a show listener that posts the dismiss on the main looper.
 */
package com.tencent.od.app.fragment.vipseats.animation;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.app.BaseDialogFragment;
import com.tencent.resources.ResourceIds;

public class SeatPairFailDialog extends BaseDialogFragment {
    /**
     * Returns null when manager is null; otherwise it returns the instance that was just shown.
     */
    public static SeatPairFailDialog show(FragmentManager manager, DismissListener listener) {
        if(manager == null)
            return null;
        if(instance != null) instance.dismiss();

        if(instance == null || instance.getDialog() == null || !instance.getDialog().isShowing())
            instance = new SeatPairFailDialog();

        instance.setDismissListener(listener);
        final SeatPairFailDialog d = instance;
        d.dismissDelayMs = 2000;
        d.show(manager, tag);
        return instance;
    }

    private static SeatPairFailDialog instance = null;
    private static final String tag = SeatPairFailDialog.class.getName();

    /**
     * show sets this to 2000 before showing. If the fragment is shown any other way, it stays 0
     * and the dismiss is posted with no delay.
     */
    private long dismissDelayMs = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceIds.Style.OD_Seat_Pair_Fail_Dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.Layout.od_dialog_seat_pair_fail, container, false);

        final Dialog dialog = getDialog();
        if(dialog != null) {
            // Dismiss automatically after a delay once shown
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The delay counts from when the dialog appears, not from the show call.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SeatPairFailDialog.this.dismiss();
                        }
                    }, dismissDelayMs);
                }
            });
        }

        return view;
    }
}
