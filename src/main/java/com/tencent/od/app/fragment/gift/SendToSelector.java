/*
 * Dialog that lists label-and-user pairs two per row, each cell showing the label text and the
 * user's avatar. The caller places it with setPosition, whose width also sizes the cells, and
 * supplies entries with setData. The inner SelectorAdapter maps row n to entries 2n and 2n+1. When
 * the list view passes a height to onRedraw, the dialog is moved up by half of it, and tapping a
 * cell dismisses the dialog when a listener has been set.
 */
package com.tencent.od.app.fragment.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.UserUtils;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.ResourceIds;

import java.util.List;

public class SendToSelector extends Dialog {
    private GiftListView mListView;
    SelectorAdapter mAdapter;

    /**
     * Each pair holds the text shown in a cell and the user whose avatar is shown beside it.
     */
    private List<Pair<String, IODUser>> mDataList;
    private OnSelectListener mListener;
    /**
     * Last position and width given to setPosition, kept for the redraw callback and for sizing
     * cells.
     */
    private int mX;
    private int mY;
    private int mWidth;

    public interface OnSelectListener {
    }

    public SendToSelector(Context context) {
        super(context);
        init(context);
    }

    public SendToSelector(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected SendToSelector(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * Runs from every constructor, so each dialog has its list and adapter before any data is set.
     */
    private void init(Context context) {
        setContentView(ResourceIds.Layout.od_dialog_bubbleselector);
        mListView = (GiftListView) findViewById(ResourceIds.Id.bubble_select_list);
        mAdapter = new SelectorAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnRedrawChildListener(new GiftListView.OnRedrawViewListener() {
            @Override
            public void onRedraw(int height) {
                // setPosition also stores the shifted y in mY.
                setPosition(mX, mY-height/2, mWidth);
            }
        });
    }

    /**
     * Writes the window attributes directly and remembers the values; the width only affects rows
     * inflated afterwards.
     */
    public void setPosition(int x, int y, int width) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        mX = x;
        params.x = x;
        mY = y;
        params.y = y;
        mWidth  = width;
        params.width = width;
        getWindow().setAttributes(params);
    }

    public void setData(List<Pair<String, IODUser>> dataList) {
        mDataList = dataList;
        // The list is not copied, so later changes to it show after the next notify.
        mAdapter.notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * Returns without change for a null user or view.
     */
    public void setUser(IODUser user, ImageView imageView, int sex){
        if(user == null || imageView == null) {
            return;
        }

        final Drawable defaultDrawable = UserUtils.getThumbForType(getContext(), sex);
        if (TextUtils.isEmpty(user.getAvatarUrl())) {
            imageView.setImageDrawable(defaultDrawable);
            // Cancels any load still running for this view, so a recycled cell does not later show
            // another user's avatar.
            ImageLoaderHelper.cancelDisplay(imageView);
        } else {
            String url = null;
            // Requests an 80-size thumbnail of the avatar, using the default drawable while
            // loading and on failure.
            url = UserUtils.buildThumbUrl(user.getAvatarUrl(), "qtar_pic", 80);


            // An empty built URL leaves the image as it was.
            if(!TextUtils.isEmpty(url)) {
                ImageLoaderHelper.displayImage(url, imageView, defaultDrawable, defaultDrawable);
            }
        }

        imageView.bringToFront();
    } // fun: setUser

    private final class SelectorAdapter extends BaseAdapter {

        public int getCount() {
            // Rounds up to whole rows, e.g. 5 entries give 3 rows whose last has only a left cell.
            return mDataList == null ? 0 : (mDataList.size() + 1) / 2;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        public View getView(int position, View convertView, ViewGroup parent) {

            ItemHolder viewHolder;
            // Views and listeners are set up only for a new row; a recycled row reuses its cached
            // ItemHolder.
            if (convertView == null) {
                viewHolder = new ItemHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        ResourceIds.Layout.od_view_sendto_selector_item, null);

                viewHolder.leftItem = (ViewGroup) convertView
                        .findViewById(ResourceIds.Id.sendto_left_item);
                viewHolder.rightItem = (ViewGroup) convertView
                        .findViewById(ResourceIds.Id.sendto_right_item);
                // Splits the width in two after 10 px of gap, e.g. 400 gives cells of 195 px; the
                // height comes from a dimension resource.
                int itemWidth = (mWidth - 10)/2;
                int height = ODCore.getInstance().context.getResources().getDimensionPixelSize(ResourceIds.Dimen.gift_view_sendto_selector_item_height);
                RelativeLayout.LayoutParams leftLp = new RelativeLayout.LayoutParams(itemWidth, height);
                leftLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                viewHolder.leftItem.setLayoutParams(leftLp);
                RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(itemWidth, height);
                rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                viewHolder.rightItem.setLayoutParams(rightLp);
                viewHolder.leftText = (TextView) viewHolder.leftItem
                        .findViewById(ResourceIds.Id.sendto_inner_text_left);
                viewHolder.leftImage = (ImageView) viewHolder.leftItem
                        .findViewById(ResourceIds.Id.sendto_inner_image_left);
                viewHolder.rightText = (TextView) viewHolder.rightItem
                        .findViewById(ResourceIds.Id.sendto_inner_text_right);
                viewHolder.rightImage = (ImageView) viewHolder.rightItem
                        .findViewById(ResourceIds.Id.sendto_inner_image_right);
                convertView.setTag(viewHolder);
                viewHolder.leftItem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Acts only when a listener is set: the dialog is dismissed on tap.
                        if (mListener != null) {
                            TextView num = (TextView) v
                                    .findViewById(ResourceIds.Id.sendto_inner_text_left);
                            num.getText().toString();
                            dismiss();
                        }
                    }
                });
                viewHolder.rightItem.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mListener != null) {
                            TextView num = (TextView) v
                                    .findViewById(ResourceIds.Id.sendto_inner_text_right);
                            // The right label's text is read only when it is shown, since the last
                            // row of an odd list hides it.
                            if (num.getVisibility() == View.VISIBLE) {
                                num.getText().toString();
                            }
                            dismiss();
                        }
                    }
                });
            } else {
                viewHolder = (ItemHolder) convertView.getTag();
            }
            // Row n shows entry 2n on the left; the user and its gender must be non-null here.
            viewHolder.leftText.setText(mDataList.get(position << 1).first);
            setUser(mDataList.get(position << 1).second, viewHolder.leftImage, mDataList.get(position << 1).second.getGender());
            // A right cell exists only when entry 2n+1 is within the list.
            if ((position << 1) + 1 < mDataList.size()) {
                viewHolder.rightText.setVisibility(View.VISIBLE);
                viewHolder.rightImage.setVisibility(View.VISIBLE);
                viewHolder.rightText.setText(mDataList.get((position << 1) + 1).first);
                setUser(mDataList.get((position << 1) + 1).second, viewHolder.rightImage, mDataList.get((position << 1) + 1).second.getGender());
            } else {
                // GONE hides leftovers from a recycled row that earlier held two entries.
                viewHolder.rightText.setVisibility(View.GONE);
                viewHolder.rightImage.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Caches the row's cell views so recycled rows skip findViewById.
         */
        private final class ItemHolder {
            public ViewGroup leftItem;
            public ViewGroup rightItem;
            public TextView leftText;
            public ImageView leftImage;
            public TextView rightText;
            public ImageView rightImage;
        }

    }

}
