/*
 * Shows a rank as two right-aligned images side by side, a major-level icon followed by a
 * minor-level icon. Each constructor builds both image views. bindLevel then turns the rank's
 * level and subLevel into drawable names, looks them up in the app's resources and shows the view
 * only when both images are found.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.od.app.fragment.vipseats.DatingRankInfo;

public class DatingLevelIconView
        extends LinearLayout {
	private ImageView majorLevelView;
	private ImageView minorLevelView;

	public DatingLevelIconView(Context context) {
		super(context);
		initViews();
	}

	public DatingLevelIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public DatingLevelIconView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * The order of the addView calls puts the major icon to the left of the minor icon. Both match
	 * the parent's height and scale inside it.
	 */
	private void initViews() {
		//设置方向，横向
		setOrientation(HORIZONTAL);
		setGravity(Gravity.RIGHT);

		majorLevelView = new ImageView(getContext());
		minorLevelView = new ImageView(getContext());

		majorLevelView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		majorLevelView.setAdjustViewBounds(true);

		minorLevelView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		minorLevelView.setAdjustViewBounds(true);

		LinearLayout.LayoutParams majorParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(majorLevelView, majorParams);

		LinearLayout.LayoutParams minorParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(minorLevelView, minorParams);
	}

	/**
	 * Returns true only when both drawables resolve. A null rankInfo hides the view and returns
	 * false without clearing the images already shown.
	 */
	public final boolean bindLevel(DatingRankInfo rankInfo) {
		boolean success = true;

		if (rankInfo == null) {
			setVisibility(View.INVISIBLE);
			return false;
		}
		int major = rankInfo.level;
		int minor = rankInfo.subLevel;

		//设置大等级显示
		String drawableMajorName = "dating_rank_major_level_" + major;
		// getIdentifier returns 0 when no drawable has that name. For example, level 3 looks up
		// "dating_rank_major_level_3".
		int drawableMajorID = getResources().getIdentifier(drawableMajorName,
				"drawable", getContext().getPackageName());
		boolean majorSuccess = true;
		if (drawableMajorID == 0) {
			majorLevelView.setImageDrawable(null);
			majorSuccess = false;
		} else {
			majorLevelView.setImageResource(drawableMajorID);
		}

		//设置小级别显示
		if (majorSuccess) {
			String drawableMinorName = "dating_rank_minor_level_" + minor;
			int drawableMinorID = getResources().getIdentifier(drawableMinorName,
					"drawable", getContext().getPackageName());
			if (drawableMinorID == 0) {
				minorLevelView.setImageDrawable(null);
				success = false;
			} else {
				minorLevelView.setImageResource(drawableMinorID);
			}
		} else {
			success = false;
		}

		// INVISIBLE keeps the view's space in the layout, while GONE would not.
		int visible = success ? View.VISIBLE : View.INVISIBLE;
		setVisibility(visible);
		return success;
	}
}
