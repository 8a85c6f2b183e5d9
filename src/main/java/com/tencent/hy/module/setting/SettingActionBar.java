/*
 * Builds the action bar for the settings screens by inflating a layout with only a back button,
 * then keeping its center title container, back button, right-side container and root frame. If
 * the inherited hostContext is null, nothing is inflated and every view field stays null, so the
 * null-checked methods do nothing. By default the back button finishes the host when it is an
 * Activity, and setBackBtnEvent replaces that listener. The center title TextView is created on
 * first request but shows only after a caller passes it to setActionBarView, as SettingActivity
 * does before calling setTitle.
 */
package com.tencent.hy.module.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.huayang.R;
import com.tencent.hy.common.widget.ActionBarBase;

public final class SettingActionBar extends ActionBarBase {

    /**
     * Holds the single view given to setActionBarView; stays null when no layout was inflated.
     */
    private RelativeLayout centerTitleContainer = null;
    private ImageButton backButton = null;


    private LinearLayout rightContainer = null;

    /**
     * Created on the first getCenterTitleView call and cached, so setTitle always writes into the
     * same instance.
     */
    private TextView centerTitleView = null;// 定制的actionbar的titleview
    private FrameLayout rootLayout = null;

    /**
     * 获取actionbar右边布局容器，客制化按钮添加到该容器布局中
     *
     * @return 容器布局
     */
    public final LinearLayout getRightViewContainer() {
        // Null when there was no host context, so callers adding custom buttons must check it.
        return rightContainer;
    }

    public final FrameLayout getRootViewLayout() {
        return rootLayout;
    }

    /**
     * 设置返回按钮点击事件监听器
     */
    public final void setBackBtnEvent(View.OnClickListener lis) {
        // A view keeps only one click listener, so this replaces the default finish-on-back
        // listener set in the constructor.
        if (backButton != null) {
            backButton.setOnClickListener(lis);
        }

    }

    /**
     * 设置actionbar显示view
     */
    public final void setActionBarView(View view) {
        // Clearing the container first keeps exactly one view in the center slot, and the view's
        // own layout params are reused, so a title from getCenterTitleView keeps its
        // CENTER_IN_PARENT rule.
        if (centerTitleContainer != null) {
            centerTitleContainer.removeAllViews();
            centerTitleContainer.addView(view, view.getLayoutParams());
        }
    }

    /**
     * 获取ActionBar标题显示view
     *
     * @return 标题view（该view可更改内容、属性，如文字、字体、颜色等）
     */
    public final TextView getCenterTitleView() {
        // Without a context no TextView can be built, so setTitle gets null and skips setting the
        // text.
        if (null == hostContext) {
            return null;
        } else {
            if (null == centerTitleView) {
                centerTitleView = new TextView(hostContext);
                // Filling the parent with centered gravity puts the text in the middle; single
                // line with end ellipsis means a long title is cut with "..." rather than wrapped.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                centerTitleView.setSingleLine();
                centerTitleView.setGravity(Gravity.CENTER);
                centerTitleView.setEllipsize(TextUtils.TruncateAt.END);
                centerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                centerTitleView.setTextColor(Color.WHITE);
                centerTitleView.setBackgroundColor(Color.TRANSPARENT);
                centerTitleView.setClickable(true);
                centerTitleView.setLayoutParams(layoutParams);
            }
            return centerTitleView;
        }
    }

    public final ImageButton getBackBtn() {
        return backButton;
    }

    /**
     * 设置actionbar标题
     *
     * @param title 标题
     */
    public final void setTitle(String title) {
        // Only sets text; the title is visible only after the view has been added with
        // setActionBarView.
        TextView view = getCenterTitleView();

        if (view != null) {
            view.setText(title);
        }
    }

    public final void setLeftIcon(int res) {
        // Changes the button's background drawable, not its image source.
        backButton.setBackgroundResource(res);
    }

    public SettingActionBar(Context context) {
        super(context);
        if (null != hostContext) {

            // actionbarview
            actionBarView = LayoutInflater.from(hostContext).inflate(R.layout.onlybackactionbar, null);
            if (actionBarView != null) {
                // actionbar center 容器
                centerTitleContainer = (RelativeLayout) actionBarView.findViewById(R.id.centerTitleContainer);
                //back button
                backButton = (ImageButton) actionBarView.findViewById(R.id.action_bar_back);

                // 自定义actionbar容器
                rightContainer = (LinearLayout) actionBarView.findViewById(R.id.action_right);
                rootLayout = (FrameLayout) actionBarView.findViewById(R.id.action_root);
            }

        }

        // The default back action finishes the host only when hostContext is an Activity; with any
        // other context, pressing back does nothing.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  if (hostContext instanceof Activity) {
                                                      Activity activity = (Activity) hostContext;
                                                      if(null != activity){
                                                          activity.finish();
                                                      }
                                                  }
                                              }
                                          }

            );
        }
    }
}
