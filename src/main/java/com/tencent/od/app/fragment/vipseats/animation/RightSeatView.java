package com.tencent.od.app.fragment.vipseats.animation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;

/**
 * The right seat of the seat-pair animation: the female seat's tile, with its nickname and thumbnail.
 */
public final class RightSeatView extends SeatView {
    private TextView nickText;
    private ImageView thumbImage;

    public RightSeatView(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        // Runs from SeatView's constructor, before this class's field initialisers.
        View view = inflater.inflate(ResourceIds.Layout.od_vip_seats_animation_female, this, false);
        nickText = (TextView) view.findViewById(ResourceIds.Id.nickname);
        thumbImage = (ImageView) view.findViewById(ResourceIds.Id.thumb_image);
        return view;
    }

    @Override
    protected TextView getNickText() {
        return nickText;
    }

    @Override
    protected ImageView getThumbImage() {
        return thumbImage;
    }

    @Override
    protected int getGender() {
        return 2;
    }
}
