/*
 * Receives the avatar bitmap requested in AnchorInfoDialog.onCreateView and sets it on the
 * dialog's avatar view, unless the dialog's view was already destroyed. Cancel, failure and start
 * callbacks do nothing, so on failure the view keeps whatever it showed.
 */
package com.tencent.hy.module.a;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class AvatarLoadListener
	implements ImageLoadingListener
{

	final AnchorInfoDialog dialog;
	
    AvatarLoadListener(AnchorInfoDialog dialog)
    {
        this.dialog = dialog;
    }

	@Override
	public final void onLoadingCancelled(String url, View view)
	{
		
	}

	@Override
	public final void onLoadingComplete(String url, View view, Bitmap bitmap)
	{
		if (!dialog.destroyed)
		{
			dialog.avatarView.setImageDrawable(new BitmapDrawable(dialog.getResources(), bitmap));
		}
	}

	@Override
	public final void onLoadingFailed(String url, View view, FailReason reason)
	{
		
	}

	@Override
	public final void onLoadingStarted(String url, View view)
	{
		
	}
}
