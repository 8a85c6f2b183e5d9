/*
 * A dialog with three buttons, take a photo, pick from the album and cancel, in a window 250 dp
 * wide. Every constructor calls init, which sets the layout, sizes the window and wires the
 * buttons. The first two buttons notify the listener when one is set and then dismiss, while
 * cancel only dismisses.
 */
package com.tencent.od.app.profilecard.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.tencent.resources.ResourceIds;

/**
 * 用来选择照片的对话框<br/>
 * 
 *
 */
public class SelectPhotoDialog extends Dialog
{
	public interface PhotoSelectListener
	{
		void onSelectFromAlbum();
		
		void onPhotograph();
	}
	
	private PhotoSelectListener mListener;
	
	private float mDensity;
	// UI
	private Button mPhotographBtn;
	
	private Button mSelectFromAlbumBtn;
	
	private Button mCancelBtn;
	
	public void setListener(PhotoSelectListener listener)
	{
		mListener = listener;
	}
	
	public SelectPhotoDialog(Context context)
	{
		super(context);
		init(context);
	}
	
	public SelectPhotoDialog(Context context, int theme)
	{
		super(context, theme);
		init(context);
	}
	
	protected SelectPhotoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		init(context);
	}
	
	private void init(Context context)
	{
		this.setContentView(ResourceIds.Layout.od_dialog_selectphoto);
		
		// Must be read before dp2px is used just below, or the width would come out as 0.
		mDensity = this.getContext().getResources().getDisplayMetrics().density;
		   
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// Example: density 2.0 turns 250 dp into 500 px.
		lp.width = dp2px(250);
		getWindow().setAttributes(lp);
		
		mPhotographBtn = (Button)findViewById(ResourceIds.Id.photograph_btn);
		mSelectFromAlbumBtn = (Button)findViewById(ResourceIds.Id.selectfromalbum_btn);
		mCancelBtn = (Button)findViewById(ResourceIds.Id.cancel_select_photo_btn);
		
		mPhotographBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				onPhotograph();
			}
		});
		
		mSelectFromAlbumBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				onSelectFromAlbum();
			}
		});
		
		mCancelBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
	}
	
	private void onSelectFromAlbum()
	{
		if(mListener != null)
		{
			mListener.onSelectFromAlbum();
		}
		// Dismisses whether or not a listener is set.
		dismiss();
	}
	
	private void onPhotograph()
	{
		if(mListener != null)
		{
			mListener.onPhotograph();
		}
		dismiss();
	}
	
	public int dp2px(float dpValue)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
		// density 1.5 is 15.0+0.5, giving 15.
		return (int) (mDensity * dpValue + 0.5f);
	}

	public int px2dp(float pxValue)
	{
		// Same rounding in the other direction: 45 px at density 2.0 is 22.5+0.5, giving 23 dp.
		return (int) (pxValue / mDensity + 0.5f);
	}
}
