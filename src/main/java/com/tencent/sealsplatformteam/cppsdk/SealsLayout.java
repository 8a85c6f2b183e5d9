/*
 * FrameLayout that stacks LayoutItems in z order and keeps a list that mirrors its children index
 * for index. addItem finds the insertion slot by z, converts the item's bounds to a pixel size and
 * top-left margins, and adds the item's view at that index; removeItem drops both at the same
 * index. The public addView overloads throw, so children arrive through addItem. A listener, when
 * set, is told once per drawn frame that follows a changed layout.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.LinkedList;

@Keep
public class SealsLayout extends FrameLayout {

    /**
     * Entry i owns child i of this view group, which is why the addView overloads are blocked.
     */
    private LinkedList<LayoutItem> mItemList = new LinkedList<>();
    private OnLayoutChangedListener mOnLayoutChangedListener;
    private boolean mLayoutChanged = false;
    private int newLeft;
    private int newTop;
    private int newRight;
    private int newBottom;

    public SealsLayout(Context context) {
        super(context);
    }

    public SealsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SealsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SealsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void addItem(LayoutItem item) {
        XYWH bounds = item.getBounds();
        int z = bounds.z;
        int index = mItemList.size();
        // Inserts before the first item with a strictly greater z, so ties keep their arrival
        // order and later items draw on top; for z values [1, 3, 3, 5], a new z of 3 goes to index
        // 3.
        for (int i = 0; i < mItemList.size(); i++) {
            LayoutItem theItem = mItemList.get(i);
            if (z < theItem.getBounds().z) {
                index = i;
                break;
            }
        }
        mItemList.add(index, item);
        int width = XYWH.unitToPx(getContext(), bounds.width);
        int height = XYWH.unitToPx(getContext(), bounds.height);
        int x = XYWH.unitToPx(getContext(), bounds.x);
        int y = XYWH.unitToPx(getContext(), bounds.y);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.setMargins(x, y, 0, 0);
        View view = item.createView(getContext());
        // Calls the superclass directly because this class's own addView overloads throw.
        super.addView(view, index, params);
    }

    public void removeItem(LayoutItem item) {
        int index = mItemList.indexOf(item);
        // Items never added are ignored; indexOf uses equals, which for Seal is object identity.
        if (index != -1) {
            mItemList.remove(index);
            super.removeViewAt(index);
        }
    }

    @Override
    public void addView(View child) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, int width, int height) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, int index) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("请使用addItem接口");
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Bounds are recorded only while a listener exists, and the callback itself is deferred to
        // onDraw.
        if (changed && mOnLayoutChangedListener != null) {
            mLayoutChanged = true;
            this.newLeft = l;
            this.newTop = t;
            this.newRight = r;
            this.newBottom = b;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Several layout passes before one draw produce a single callback, because the flag is
        // cleared here.
        if (mLayoutChanged) {
            mLayoutChanged = false;
            if (mOnLayoutChangedListener != null) {
                mOnLayoutChangedListener.onLayoutChanged();
            }
        }
    }

    public void setOnLayoutChangedListener(OnLayoutChangedListener onLayoutChangedListener) {
        mOnLayoutChangedListener = onLayoutChangedListener;
        // A view group without a background skips onDraw unless it is told it draws.
        setWillNotDraw(onLayoutChangedListener == null);
    }

    public interface OnLayoutChangedListener {
        void onLayoutChanged();
    }
}
