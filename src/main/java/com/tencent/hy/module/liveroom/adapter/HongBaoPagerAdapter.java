package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.hy.common.widget.HongbaoCreateView;
import com.tencent.hy.module.hongbao.HongbaoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The red packet cards of the send page, one HongbaoCreateView per kind in hongbaoList. Cards are
 * not recycled: each keeps the wording typed into it.
 */
public final class HongBaoPagerAdapter extends PagerAdapter {
    private final Context context;
    public final List<HongbaoManager.HongbaoInfo> hongbaoList = new ArrayList<>();

    public HongBaoPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return hongbaoList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HongbaoCreateView card = new HongbaoCreateView(context, hongbaoList.get(position));
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
