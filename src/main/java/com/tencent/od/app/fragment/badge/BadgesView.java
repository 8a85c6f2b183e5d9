/*
 * Shows a horizontally scrolling row of badge icons for one user. update() stores the user and
 * display settings, picks the smallest picture size that covers the icon, and then requests the
 * user's badge group from the server. The reply callback rebuilds the row with one ImageView per
 * badge whose URL the static Badges table can resolve, and each icon opens a shared BadgePopup
 * when tapped. If Badges has not loaded its table before a reply arrives, every badge is skipped
 * and logged.
 */
package com.tencent.od.app.fragment.badge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.jungle.love.proto.nano.BadgeBoxItem;
import com.tencent.jungle.love.proto.nano.BadgeGroupReq;
import com.tencent.jungle.love.proto.nano.BadgeGroupRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;
import com.tencent.resources.ResourceIds;

public class BadgesView extends HorizontalScrollView {

    private static final String TAG = BadgesView.class.getSimpleName();

    /**
     * The only direct child of the scroll view; it holds either the icons or the hint text.
     */
    LinearLayout container;

    private long userId;

    /**
     * Resource ids use 0 for "not set"; iconSize and iconMargin hold their resolved pixel values.
     */
    private int iconSizeRes = 0;
    private int iconSize;
    private int iconMarginRes  = 0;
    private int iconMargin;
    private int badgeType = 0;
    private Badges.Size bestSize;
    private boolean showHintWhenEmpty = false;

    /**
     * CS返回数据的时候如果是因为server返回失败，不进行重试，否则最多进行3次重试
     */
    private ODCSChannel.SendCallback responseCallback = new ODCSChannel.SendCallback() {
        // Each BadgesView has its own callback and therefore its own count, separate from the one
        // in Badges.
        private int retryCount = 0;

        @Override
        public boolean onRawData(byte[] rawData, int cmd) {
            // Values 0 to 2 pass, so a request is resent at most 3 times before giving up.
            if (retryCount++ < 3) {
                ODLog.logFatal(TAG, "GetUserBadgeInfo协议超时,重试第" + retryCount + "次.");
                ODCSChannel.sendRequest(rawData, cmd, this);
            } else {
                ODLog.logFatal(TAG, "GetUserBadgeInfo协议超时,放弃.");
            }
            return true;
        }

        @Override
        public boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int result, String resultString) {
            retryCount = 0;
            if (0 == result) {
                BadgeGroupRsp res = null;
                try {
                    res = BadgeGroupRsp.parseFrom(data);
                } catch (InvalidProtocolBufferNanoException e) {
                    ODLog.logFatalWithThrowable(TAG, "GetUserBadgeInfo协议返回包解析错误.", e);
                    return true;
                }
                // Only the first user group is used, matching the single uid sent; an empty
                // userGroups array leaves the current views untouched.
                if (res.userGroups.length > 0) {
                    container.removeAllViews();
                    BadgeBoxItem[] badgeBoxList = res.userGroups[0].badgeBox.badges;
                    if (badgeBoxList.length > 0) {
                        // i counts every badge in the reply, including skipped ones, so if the
                        // first badge has no URL, the first icon shown still gets a left margin.
                        int i = 0;
                        for (BadgeBoxItem item : badgeBoxList) {
                            final int badgeId = item.badgeId;
                            final int badgeLevel = item.badgeLevel;
                            final String badgeName = item.name;
                            final Pair<Integer, Integer> badge = new Pair<Integer, Integer>(badgeId, badgeLevel);
                            final String picUrl = Badges.getBadgePicUrl(badge, bestSize);
                            if (null != picUrl) {
                                // 初始化一个ImageView
                                Context context = getContext();
                                if (context != null) {
                                    final ImageView imageView = new ImageView(context);
                                    // iconSize is WRAP_CONTENT when no size resource was given,
                                    // which lets the image size itself.
                                    LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(iconSize, iconSize);
                                    if( iconMarginRes != 0 && i > 0 ) {
                                        layoutParam.leftMargin = iconMargin;
                                    }
                                    imageView.setLayoutParams(layoutParam);
                                    imageView.setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // The popup is created on the first tap and then
                                            // reused by every icon in this view.
                                            if (null == popup) {
                                                popup = new BadgePopup(v.getContext());
                                            }
                                            popup.textView.setText("" + badgeId);
                                            popup.nameView.setText(badgeName);
                                            // Reads the static table again for the picture id, and
                                            // the popup always loads the "/380" variant regardless
                                            // of bestSize.
                                            BadgeInfo badgeInfo = Badges.getBadgeInfo(badgeId, badgeLevel);
                                            ImageLoader.getInstance().displayImage("http://pic.example/badge/0/badge" + badgeInfo.picId
                                                    + "/380", popup.imageView);
                                            popup.showAtLocation((View) getParent(), Gravity.CENTER, 0, 0);
                                        }
                                    });
                                    container.addView(imageView);
                                    // Loading is posted to the view's message queue, so it starts
                                    // only after the icon has been added to the row.
                                    BadgesView.this.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            //request icons
                                            ImageLoader.getInstance().displayImage(picUrl, imageView);
                                        }
                                    });
                                }
                            } else {
                                ODLog.logFatal(TAG, "在需要使用勋章时没有勋章图片URL.勋章ID:" + badgeId + " 勋章等级:" + badgeLevel);
                            }
                            i ++;
                        }
                    } else {
                        // With no badges, the hint appears only if it was requested; otherwise the
                        // row stays empty.
                        if( showHintWhenEmpty ){
                            showNoMedalHint();
                        }
                    }
                }
            } else {
                ODLog.logFatal(TAG, "GetUserBadgeInfo协议返回包错误.错误代码:" + result + " 错误信息:" + resultString);
            }
            return true;
        }
    };

    public BadgesView(Context context) {
        this(context, null);
    }

    BadgePopup popup;

    public BadgesView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgesView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The hint is shown from construction until a reply replaces it.
        showNoMedalHint();
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(container, layoutParam);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttach to window");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d(TAG, "onDetach to window");
    }


    @Override
    public void setOverScrollMode(int mode) {
        // Ignores the requested mode and always turns over-scroll off.
        super.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }


    public final void update( long uid, int iconSizeRes, int iconMarginRes, int badgeType, boolean showHintWhenEmpty ) {
        // A repeated call with unchanged arguments sends no request; so does a first call whose
        // arguments all equal the defaults (uid 0, both resources 0, type 0, hint false).
        if( uid == userId && iconSizeRes == this.iconSizeRes && iconMarginRes == this.iconMarginRes && badgeType == this.badgeType
                && showHintWhenEmpty == this.showHintWhenEmpty ){
            return;
        }

        userId = uid;

        this.iconSizeRes = iconSizeRes;
        this.iconMarginRes = iconMarginRes;

        this.badgeType = badgeType;
        this.showHintWhenEmpty = showHintWhenEmpty;
        // only types 0 and 1 are supported
        if( badgeType != 0 && badgeType != 1 ){
            // The replacement happens after the comparison above, so a later call with the same
            // unsupported type does not match and requests again.
            this.badgeType = 0;
        }

        // A 0 resource falls back to WRAP_CONTENT (-2), so iconMargin can be negative; it is
        // applied only when iconMarginRes is non-zero.
        this.iconSize = iconSizeRes != 0 ? getResources().getDimensionPixelOffset(this.iconSizeRes) : LayoutParams.WRAP_CONTENT;
        this.iconMargin = iconMarginRes != 0 ? getResources().getDimensionPixelOffset(this.iconMarginRes) : LayoutParams.WRAP_CONTENT;

        bestSize = Badges.Size.x26;
        // Chooses the smallest variant at least as large as the pixel size, so 40 px gives x54 and
        // 200 px gives x380, while WRAP_CONTENT keeps x26.
        if (iconSize == LayoutParams.WRAP_CONTENT) {
            bestSize = Badges.Size.x26;
        } else if (iconSize <= 16) {
            bestSize = Badges.Size.x16;
        } else if (iconSize <= 26) {
            bestSize = Badges.Size.x26;
        } else if (iconSize <= 54) {
            bestSize = Badges.Size.x54;
        } else if (iconSize <= 108) {
            bestSize = Badges.Size.x108;
        } else {
            bestSize = Badges.Size.x380;
        }

        ODLog.logDebug(TAG, "badge icon size = " + iconSize + ", BadgeBestSize = " + bestSize);

        //清空上次数据，展示Loading状态
        if( !this.showHintWhenEmpty ) {
            container.removeAllViews();
        }

        //从服务端获取新的数据
        getBadeListFromSever();
    }


    private void getBadeListFromSever() {
        BadgeGroupReq reqData = new BadgeGroupReq();
        // Sends a single uid; the callback reads only userGroups[0], so it depends on this
        // one-element request.
        reqData.uids = new long[]{userId};
        reqData.badgeType = badgeType;
        final byte[] dataToSend = com.google.protobuf.nano.MessageNano.toByteArray(reqData);
        ODCSChannel.sendRequest(dataToSend, 3026, responseCallback);
    }

    //show "no medal" hint
    private void showNoMedalHint(){
        // Replaces all content with one grey 16 dp text line.
        container.removeAllViews();
        TextView hint = new TextView( getContext() );
        hint.setText( ResourceIds.Str.no_medal_hint );
        hint.setTextColor(Color.argb(0xFF, 0xB6, 0xBD, 0xC5));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        container.addView( hint );
    }
}
