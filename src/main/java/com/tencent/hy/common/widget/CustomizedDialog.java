/*
 * A dialog fragment that inflates a caller-chosen layout with a title, a message and two buttons,
 * and takes one listener per button. newInstance inflates the view eagerly so setTitle and
 * setMessage can fill it before the dialog is shown. onCreateView returns that view, or
 * re-inflates from the saved layout id when the fragment is recreated without it. Either button
 * runs its listener with the inherited dialog and then dismisses.
 */
package com.tencent.hy.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.hy.common.utils.SafeDialog;
import com.tencent.huayang.R;

public final class CustomizedDialog extends BaseDialogFragment {
	
	/**
	 * A shared listener that only dismisses the dialog it is given.
	 */
	public static final DialogClickListener DISMISS_LISTENER = new DialogClickListener() {
		@Override
		public void onClick(Dialog dialog) {
			dialog.dismiss();
		}
	};
	
	public static CustomizedDialog newInstance(Context context, int layout) {
		CustomizedDialog dialog = new CustomizedDialog();
		dialog.inflateView(context, layout);
		return dialog;
	}
	
	private View contentView;
    public TextView titleView;
    private TextView messageView;
    Button leftButton;
    Button rightButton;
    
    DialogClickListener leftListener;
    DialogClickListener rightListener;
    
    public enum DialogBtn {
        LEFT, RIGHT
    }
    
    public interface DialogClickListener {
    	void onClick(Dialog dialog);
    }
    
    // 保存当前的layout资源id, 用于屏幕翻转时
    private int layoutRes;
   
    private void inflateView(Context context, int layout) {
    	
    	// Inflating with a null parent means the root's layout parameters from the XML are not
    	// applied.
    	View view = LayoutInflater.from(context).inflate(layout, null, false);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        messageView = (TextView) view.findViewById(R.id.dialog_msg_text);
        leftButton = (Button) view.findViewById(R.id.dialog_left_btn);
        rightButton = (Button) view.findViewById(R.id.dialog_right_btn);
        
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null){
                	leftListener.onClick(dialog);
                }
                // Dismissal follows the listener whether or not one was set.
                dismissDialog(true);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (rightListener != null){
                	rightListener.onClick(dialog);
                }
                
                dismissDialog(true);
            }
        });
    	// Title and message start hidden and become visible only when setTitle or setMessage
    	// passes non-empty text.
    	titleView.setVisibility(View.GONE);
    	messageView.setVisibility(View.GONE);
    	layoutRes = layout;
    	contentView = view;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// requestFeature must run before the window content is set, so it comes first.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	if (contentView == null){
    		// This path runs when the system recreates the fragment: the view comes from the saved
    		// "layout" id, defaulting to dialog_simple_layout. Listeners, title and message are
    		// not restored, so the buttons only dismiss.
    		int layout = savedInstanceState.getInt("layout", R.layout.dialog_simple_layout);
        	inflateView(inflater.getContext(), layout);
    	}
    	
    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
       
		return contentView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new SafeDialog(getActivity(), theme);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreateView can re-inflate the same layout after recreation.
		outState.putInt("layout", layoutRes);
	}
	
	public CustomizedDialog setTitle(String title) {
		// Before inflation the title is neither shown nor stored.
		if (titleView != null){
			titleView.setText(title);
			titleView.setVisibility(TextUtils.isEmpty(title)? View.GONE : View.VISIBLE);
		}
		return this;
	}

	public CustomizedDialog setMessage(String content) {
		if (messageView != null){
			// 超过512个字符时截断
			if (content.length() > 512){
				content = content.substring(0, 512);
			}
			messageView.setText(content);
			messageView.setVisibility(TextUtils.isEmpty(content)? View.GONE : View.VISIBLE);
		}
		return this;
	}
	
}
