/*
 * Renders a rich chat message as an optional icon, a title, a content line and a tinted background
 * inside a sized container. initViews must run first to look up the child views. setData then
 * reads the provider's msg fields and styles, converts dp sizes to pixels with the screen density,
 * and hides each part whose data is empty. Missing sizes fall back to 30 dp for the icon and to
 * WRAP_CONTENT for the container.
 */
package com.tencent.intervideo.customui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *富文本消息控件
 */
public final class RichChatMsgView extends ChatMsgBaseView {
	
	/**
	 * Child views are looked up once by initViews and restyled on every setData call; they stay
	 * null until initViews has run.
	 */
	private ImageView iconView;
	private TextView titleView;
	private TextView contentView;
	private View realLayout;
	private ImageView bgView; 

	public RichChatMsgView(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Because the layout is attached to this view, inflate returns this view itself, so the
		// lookups below search the newly inflated children.
		View viewRoot = inflater.inflate(ResourceIds.LayoutIds.view_rich_chat_msg, this, true);
		iconView = (ImageView) viewRoot.findViewById(ResourceIds.ViewIds.view_rich_chat_msg_ImageView_icon);
		titleView = (TextView) viewRoot.findViewById(ResourceIds.ViewIds.view_rich_chat_msg_TextView_title);
		contentView = (TextView) viewRoot.findViewById(ResourceIds.ViewIds.view_rich_chat_msg_TextView_content);
		realLayout = viewRoot.findViewById(ResourceIds.ViewIds.view_rich_chat_msg_Layout_real);
		bgView = (ImageView) viewRoot.findViewById(ResourceIds.ViewIds.view_rich_chat_msg_ImageView_bg);
	}

	@Override
	public void setData(BaseChatMsgProvider msg) {
		// The cast routes the call to the RichChatMsgProvider overload instead of back into this
		// method; any other provider type throws ClassCastException.
		setData((RichChatMsgProvider) msg);
	}
	
	/**
	 * 通过RichChatMsgProvider对象填充消息
	 */
	public void setData(RichChatMsgProvider provider) {
		// Message sizes are in dp and are multiplied by this factor; for example, 120 dp at
		// density 2.0 gives 240 px.
		final float density = getResources().getDisplayMetrics().density;

		// icon
		String urlIcon = provider.msg == null ? null : provider.msg.iconUrl;
		if (TextUtils.isEmpty(urlIcon)) {
			iconView.setVisibility(View.GONE);
		} else {
			ImageLoader.getInstance().displayImage(urlIcon, iconView);

			// Each dimension falls back to 30 dp when msg or its imageSize is missing or that
			// dimension is zero; for an imageSize of 0 x 40 at density 3.0, the icon becomes 90 x
			// 120 px.
			int width = provider.msg == null ? 30 : (provider.msg.imageSize == null ? 30 : (provider.msg.imageSize.width == 0 ? 30 : provider.msg.imageSize.width));
			width = (int) (width * density);
			int height = provider.msg == null ? 30 : (provider.msg.imageSize == null ? 30 : (provider.msg.imageSize.height == 0 ? 30 : provider.msg.imageSize.height));
			height = (int) (height * density);

			// The cast requires the icon's parent in the inflated layout to be a LinearLayout, as
			// the one below requires a RelativeLayout around the container.
			LinearLayout.LayoutParams layoutParamsIcon = (LinearLayout.LayoutParams) iconView.getLayoutParams();
			layoutParamsIcon.width = width;
			layoutParamsIcon.height = height;
			iconView.setLayoutParams(layoutParamsIcon);
		}

		// real layout
		RelativeLayout.LayoutParams layoutParamsReal = (RelativeLayout.LayoutParams) realLayout.getLayoutParams();
		// 宽度
		int width = provider.msg == null ? LayoutParams.WRAP_CONTENT : 
			((provider.msg.width < LayoutParams.WRAP_CONTENT) || (provider.msg.width == 0) ? LayoutParams.WRAP_CONTENT : provider.msg.width);
		// Only positive widths are dp values to scale, since the layout constants are negative and
		// must pass through unscaled. The expression above maps zero and anything below
		// WRAP_CONTENT to WRAP_CONTENT, so -1 stays MATCH_PARENT and 150 at density 2.0 becomes
		// 300 px.
		if (width > 0) {
			width = (int) (width * density);
		}
		layoutParamsReal.width = width;
		// 居中
		if ((provider.msg == null ? 0 : provider.msg.centered) == 1) {
			// The centering rule is added only when centered is exactly 1, and it is added to the
			// params the container already has.
			layoutParamsReal.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
		realLayout.setLayoutParams(layoutParamsReal);
		
		
		// A color of 0 hides the background image; any other value tints it through a color
		// filter.
		int color = provider.getTextColor();
		if (color==0) {
			bgView.setVisibility(View.GONE);
		}else {
			bgView.setVisibility(View.VISIBLE);
			bgView.setColorFilter(color);
		}

		// title
		String title = provider.msg == null ? null : provider.msg.title;
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
			// The size is set in sp, so it follows the user's font scale as well as the density.
			float fontSize = provider.msg == null ? 14 : RichChatMsgProvider.getTextSize(provider.msg.titleStyle);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			int textColor = provider.msg == null ? Color.BLACK : RichChatMsgProvider.parseColor(provider.msg.titleStyle);
			titleView.setTextColor(textColor);
			int maxLines = provider.msg == null ? 1 : RichChatMsgProvider.getMaxLines(provider.msg.titleStyle);
			// A limit of one or less, including zero or negative values, gives a single line; a
			// larger limit fixes the view's height to exactly that many lines through setLines.
			if (maxLines <= 1) {
				titleView.setSingleLine();
			} else {
				titleView.setSingleLine(false);
				titleView.setLines(maxLines);
			}
		}

		// content
		String content = provider.msg == null ? null : provider.msg.content;
		if (TextUtils.isEmpty(content)) {
			contentView.setVisibility(View.GONE);
		} else {
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(content);
			float fontSize = provider.msg == null ? 14 : RichChatMsgProvider.getTextSize(provider.msg.contentStyle);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			int textColor = provider.msg == null ? Color.BLACK : RichChatMsgProvider.parseColor(provider.msg.contentStyle);
			contentView.setTextColor(textColor);
			int maxLines = provider.msg == null ? 1 : RichChatMsgProvider.getMaxLines(provider.msg.contentStyle);
			if (maxLines <= 1) {
				contentView.setSingleLine();
			} else {
				contentView.setSingleLine(false);
				contentView.setLines(maxLines);
			}
		}

		// if both of them are empty
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
			realLayout.setVisibility(View.GONE);
		}
	}

}
