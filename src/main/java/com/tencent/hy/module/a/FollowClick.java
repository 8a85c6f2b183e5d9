/*
 * Toggles the follow state of the dialog's anchor on click. It subscribes when dialog.followed is
 * false and unsubscribes otherwise, both through the anchor service. followListener is registered
 * before each request and removed if the service call returns false. Otherwise it removes itself
 * when the SubscribeResultEvent arrives. Without the service the click does nothing.
 */
package com.tencent.hy.module.a;

import android.view.View;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.module.room.AnchorService;
import com.tencent.hy.module.room.SubscribeResultEvent;

final class FollowClick
	implements View.OnClickListener
{

	final AnchorInfoDialog dialog;
	
    FollowClick(AnchorInfoDialog dialog)
    {
        this.dialog = dialog;
    }
	@Override
	public final void onClick(View view)
	{
		// followed changes only when a reply event arrives, so taps before the reply repeat the
		// same request.
		if (!dialog.followed)
		{
			AnchorService service = (AnchorService) ServiceRegistry.getInstance().get("anchor_service");
			if (service != null)
			{
				NotificationCenter.Holder.getInstance().addObserver(SubscribeResultEvent.class, dialog.followListener);
				if (!service.subscribeAnchor(dialog.anchorAccount))
				{
					NotificationCenter.Holder.getInstance().removeObserver(SubscribeResultEvent.class, dialog.followListener);
				}
			}
		}
		else
		{
			AnchorService service = (AnchorService) ServiceRegistry.getInstance().get("anchor_service");
			if (service != null)
			{
				NotificationCenter.Holder.getInstance().addObserver(SubscribeResultEvent.class, dialog.followListener);
				if (!service.unsubscribeAnchor(dialog.anchorAccount))
				{
					NotificationCenter.Holder.getInstance().removeObserver(SubscribeResultEvent.class, dialog.followListener);
				}
			}
		}
			
	}

}
