/*
 * Base activity that puts a shared title bar above each screen's content. Both setContentView
 * overloads go through initTitleBar. It inflates the bar layout, adds the caller's view to the
 * bar's root frame with a top margin equal to the bar height, and installs that root as the window
 * content. It then looks up the bar's widgets and wires its buttons. Before setContentView, most
 * setters do nothing because of their null checks, but resetTitleBar dereferences titleBar.
 * Subclasses respond to the buttons by overriding handleBack, onRightClick and onRightClick2.
 */
package com.tencent.od.common.commonview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;

public class TitleBarActivity extends BaseActivity {
    protected LinearLayout leftButton;
    public FrameLayout rightButton;
    public FrameLayout rightButton2;
    protected ImageView leftIcon;
    protected TextView leftText;
    protected ImageView rightIcon, rightIcon2;
    public TextView rightText;// 文本显示
    protected TextView rightText2;
    protected FrameLayout titleBarRoot;
    protected RelativeLayout titleBar;
    protected TextView titleTop;
    protected TextView titleBottom;
    public ImageView titleRightIcon;
    public RelativeLayout titleLayout;
    protected ImageView rightDot, rightDot2;
    /**
     * Pixel height read from the title_bar_height dimension, used as the content's top margin; it
     * is 0 until initTitleBar or resetTitleBar runs.
     */
    protected int titleBarHeight;
    protected View contentView;
    protected TitleBarCallback callback = null;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void setContentView(int content) {
        // Inflating with a null parent drops the layout root's own layout params; initTitleBar
        // gives the view MATCH_PARENT params instead.
        View view = LayoutInflater.from(this).inflate(content, null);
        initTitleBar(view);
    }

    @Override
    public void setContentView(View view) {
        initTitleBar(view);
    }

    private void initTitleBar(View view) {
        contentView = view;

        View actionbarView = LayoutInflater.from(this).inflate(ResourceIds.Layout.od_action_bar, null);

        titleBarRoot = (FrameLayout) actionbarView.findViewById(ResourceIds.Id.titlebar_root);
        titleBar = (RelativeLayout) actionbarView.findViewById(ResourceIds.Id.rlCommenTitle);

        // The content fills the frame but starts titleBarHeight pixels down, so with a 48px bar
        // the bar covers y 0 to 48 and the content begins at y 48.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        titleBarHeight = getResources().getDimensionPixelSize(ResourceIds.Dimen.title_bar_height);
        titleBar.setVisibility(View.VISIBLE);


        params.setMargins(0, titleBarHeight, 0, 0);

        titleBarRoot.addView(contentView, params);

        // The lookups below use the activity's findViewById, which searches the window's views, so
        // they can only succeed after this call has installed the root.
        super.setContentView(titleBarRoot);

        titleLayout = (RelativeLayout) findViewById(ResourceIds.Id.title_layout);
        titleTop = (TextView) findViewById(ResourceIds.Id.title_top);
        titleBottom = (TextView) findViewById(ResourceIds.Id.title_bottom);
        titleRightIcon = (ImageView) findViewById(ResourceIds.Id.title_right_icon);
        leftButton = (LinearLayout) findViewById(ResourceIds.Id.ivTitleBtnLeft);
        leftIcon = (ImageView) findViewById(ResourceIds.Id.ivTitleImageLeft);
        leftText = (TextView) findViewById(ResourceIds.Id.ivTitleTextLeft);

        rightButton = (FrameLayout) findViewById(ResourceIds.Id.ivTitleBtnRight);
        rightIcon = (ImageView) findViewById(ResourceIds.Id.ivTitleImageRight);
        rightText = (TextView) findViewById(ResourceIds.Id.ivTitleTextRight);

        rightDot = (ImageView) findViewById(ResourceIds.Id.ivImageRightPonint);

        rightButton2 = (FrameLayout) findViewById(ResourceIds.Id.ivTitleBtnRight2);
        rightIcon2 = (ImageView) findViewById(ResourceIds.Id.ivTitleImageRight2);
        rightText2 = (TextView) findViewById(ResourceIds.Id.ivTitleTextRight2);
        rightDot2 = (ImageView) findViewById(ResourceIds.Id.ivImageRightPonint2);
		// Defaults: the back-arrow selector shows on the left, the right icon is visible but
		// empty, and both text labels stay hidden until a setter shows them.
		int leftResId = ResourceIds.Drawable2.top_back_left_selector;


        if (leftIcon != null) {
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(leftResId);
        }

        if (leftText != null) {
            leftText.setVisibility(View.GONE);
        }

        if (rightIcon != null) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageDrawable(null);
        }

        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }

        // The three buttons are used without null checks, so the bar layout must contain
        // ivTitleBtnLeft, ivTitleBtnRight and ivTitleBtnRight2.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        rightButton.setOnClickListener(new RightClickListener(this));
        rightButton2.setOnClickListener(new RightClick2Listener(this));

        // Raising the bar above the content keeps it drawn on top, and receiving touches, wherever
        // the two overlap in the frame.
        if (titleBar != null) {
            titleBar.bringToFront();
        }

    }

    /**
     * Shows the bar again, re-reads its height and pushes the content back below it; call it only
     * after setContentView, because titleBar must exist.
     */
    public final void resetTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
        titleBarHeight = getResources().getDimensionPixelSize(ResourceIds.Dimen.title_bar_height);
        setContentTopMargin(titleBarHeight);
    }

    /**
     * Reuses the content's current FrameLayout params so that their other settings survive, and
     * builds MATCH_PARENT params only when there are none; passing 0 lets the content sit under
     * the bar.
     */
    public final void setContentTopMargin(int titleBarHeight) {
        if (contentView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            }
           
            params.setMargins(0, titleBarHeight, 0, 0);
            contentView.setLayoutParams(params);
        }
    }

    public final void showLeftButton() {
        if (leftButton != null) {
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    public final void setRightButtonVisibility(int visibility) {
        if (rightButton != null) {
            rightButton.setVisibility(visibility);
        }
    }

    /**
     * Icon and text share each right slot, so showing one hides the other; setRightText and
     * setRightTextString do the reverse.
     */
    public final void setRightIcon(int iconId) {
        if (rightIcon != null) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(iconId);
        }

        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
    }

    public final void setRightIcon2(int iconId) {
        if (rightIcon2 != null) {
            rightIcon2.setVisibility(View.VISIBLE);
            rightIcon2.setImageResource(iconId);
        }

        if (rightText2 != null) {
            rightText2.setVisibility(View.GONE);
        }
    }

    /**
     * Putting text on the left hides the back-arrow icon, but the button still calls handleBack.
     */
    public final void setLeftText(int id) {
        if (leftText != null) {
            leftText.setVisibility(View.VISIBLE);
            leftText.setText(id);
        }

        if (leftIcon != null) {
            leftIcon.setVisibility(View.GONE);
        }
    }

    public final void setRightText(int id) {
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(id);
        }

        if (rightIcon != null) {
            rightIcon.setVisibility(View.GONE);
        }
    }

    public final void setRightTextString(String text) {
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
        }

        if (rightIcon != null) {
            rightIcon.setVisibility(View.GONE);
        }
    }

    public final void setTitleLayoutVisibility(int visibility) {
        if (titleLayout != null) {
            titleLayout.setVisibility(visibility);
        }
    }


    public final void showTitleTop() {
        if (titleTop != null) {
            titleTop.setVisibility(View.VISIBLE);
        }

       
    }
    public final void setTitleBottomVisibility(int visibility) {
        if (titleBottom != null) {
            titleBottom.setVisibility(visibility);
        }
    }

    /**
     * Sets the top title from the given string; unlike setTitle, it never falls back to the window
     * title.
     */
    public final void setTitleTop(String titleResId) {
        if (titleTop != null) {
            titleTop.setText(titleResId);
        }
    }

    /**
     * Writes the bar's top title when the bar exists; before setContentView it falls back to the
     * standard activity title.
     */
    @Override
    public void setTitle(int titleResId) {
        if (titleTop != null) {
            titleTop.setText(titleResId);
        } else {
            super.setTitle(titleResId);
        }
    }

    public final void setTitleBottom(String title) {
        if (titleBottom != null) {
            titleBottom.setText(title);
        }
    }

    public final void setTitleTextSize(int unit, float size) {
        if (titleTop != null) {
            titleTop.setTextSize(unit, size);
        }
    }

    public final void setTitleTopWhite() {
        if (titleTop != null) {
            titleTop.setTextColor(0xffffffff);
        }
    }

    public final void setTitleBottomWhite() {
        if (titleBottom != null) {
            titleBottom.setTextColor(0xffffffff);
        }
    }

    /**
     * The argument goes to setBackgroundColor, so it is used as an ARGB color value and is not
     * looked up as a resource.
     */
    public final void setTitleBarBackground(int resID) {
        if (titleBar != null) {
            titleBar.setBackgroundColor(resID);
        }
    }

    /**
     * The left button's listener and onBackPressed both call this, so an override changes both
     * paths at once; by default it defers to performDefaultAction.
     */
    protected void handleBack() {
        performDefaultAction();
    }

    /**
     * The system back key does what the title bar's back button does.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Empty hooks reached through RightClickListener and RightClick2Listener; subclasses override
     * them to handle the right buttons.
     */
    protected void onRightClick() {
    }
    protected void onRightClick2() {

    }

    public final int getTitleBarHeight() {
        return titleBarHeight;
    }

    /**
     * Hiding uses GONE, so the dot takes up no layout space.
     */
    public final void setRightDotVisible(boolean visible) {
        if (rightDot != null) {
            rightDot.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
