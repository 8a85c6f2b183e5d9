/*
 * Base for a seat card that shows one user's nickname and avatar. Each constructor calls
 * inflateView, which asks the subclass for its content view and adds it at wrap-content size.
 * setUser then fills the subclass's nickname text and thumbnail image.
 */
package com.tencent.od.app.fragment.vipseats.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.UserUtils;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.kernel.usermgr.IODUser;

public abstract class SeatView extends RelativeLayout {

    /**
     * createContentView runs inside this super constructor, before any field initializers of the
     * subclass, so it must not depend on them.
     */
    public SeatView(Context context) {
        super(context);
        inflateView(context);
    }

    public SeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public SeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    /**
     * A null user leaves the view as it was. An empty nickname keeps the text already shown, so a
     * reused view can still show the previous user's name.
     */
    public void setUser(IODUser user) {
        if(user != null) {
            if(!TextUtils.isEmpty(user.getNickname()) && getNickText() != null) {
                getNickText().setText(user.getNickname());
            }

            if (getThumbImage() != null) {
                // The gender-based default is the image when there is no avatar, and otherwise
                // serves as both the loading and the failure image. If the built URL is empty, the
                // image is left unchanged.
                Drawable def = UserUtils.getThumbForType(getContext(), getGender());
                if(TextUtils.isEmpty(user.getAvatarUrl()))
                    getThumbImage().setImageDrawable(def);
                else {
                    final String thumbUrl = UserUtils.buildThumbUrl(user.getAvatarUrl(), "qtar_pic", 80);
                    if (!TextUtils.isEmpty(thumbUrl))
                        ImageLoaderHelper.displayImage(thumbUrl, getThumbImage(), def, def);
                }
                // Raises the thumbnail above its siblings within its parent.
                getThumbImage().bringToFront();
            }
        }
    }

    protected void inflateView(Context context) {
        View view = createContentView(LayoutInflater.from(context));
        if(view != null) {
            final LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(view, lp);
        }
    }

    protected abstract View createContentView(LayoutInflater inflater);
    protected abstract TextView getNickText();
    protected abstract ImageView getThumbImage();
    protected abstract int getGender();
}
