/*
 * Builds a full-screen, transparent popup that shows one badge's name, text and large image.
 * BadgesView fills nameView, textView and imageView after construction and then shows it.
 */
package com.tencent.od.app.fragment.badge;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;

public class BadgePopup extends PopupWindow {

    static final String TAG = BadgePopup.class.getSimpleName();

	TextView nameView;
	TextView textView;
	ImageView imageView;
	public BadgePopup(Context context) {
		/**make the background to be transparent, fullscreen.*/
		ColorDrawable cd = new ColorDrawable(0);
		// A zero color is fully transparent, so whatever lies beneath shows through around the
		// inflated layout.
		setBackgroundDrawable(cd);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT); 
	    setFocusable(true);
		View contentView = LayoutInflater.from (context).inflate(ResourceIds.Layout.badge_info_dialog, null);
		
	    nameView = (TextView)contentView.findViewById(ResourceIds.Id.badge_name); 
	    textView = (TextView)contentView.findViewById(ResourceIds.Id.badge_text);
	    imageView = (ImageView)contentView.findViewById(ResourceIds.Id.badge_image);
	    // The listener is on the root content view, so a tap anywhere in the full-screen layout
	    // closes the popup unless a child view consumes the click itself.
	    contentView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(contentView);
	}
}
