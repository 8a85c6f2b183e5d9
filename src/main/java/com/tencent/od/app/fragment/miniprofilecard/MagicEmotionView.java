/*
 * Lays out the emotions from the EmotionManager plugin as a grid of tappable cells and passes the
 * tapped one to a listener, which by default sends it. The constructor applies styled attributes,
 * then builds one cell per emotion: a vertical layout with a round icon and a one-line label,
 * tagged with an EmotionHolder. Measuring splits the width into columnCount equal cells, takes the
 * row height from the first cell and sizes the view to fit every row; layout fills rows left to
 * right. Setters called later restyle existing cells through refreshChildren's bit mask.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager;
import com.tencent.od.base.widget.RoundImageView;
import com.tencent.od.common.ODServices;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.resources.ResourceIds;

import java.util.List;

/**
 * 魔法表情选择器
 *
 */
public class MagicEmotionView extends FrameLayout implements View.OnClickListener {

    /**
     * Used until setOnEmotionClickListener replaces it. It sends the tapped emotion's id with the
     * current user's uid and name. Setting null makes taps do nothing.
     */
    private static final OnEmotionClickListener DEFAULT_LISTENER = new OnEmotionClickListener() {
        @Override
        public void onEmotionClick(EmotionManager.Emotion emotion) {
            final long myUserId = ODCore.getUid();
            String myUserName = KernelFacade.getUserName(myUserId);
            ODServices.getPlugin(EmotionManager.class)
                    .sendEmotion(emotion.id, myUserId, myUserName);
        }
    };

    /** 表情选择监听器 */
    private OnEmotionClickListener listener = DEFAULT_LISTENER;
    /** 表情项列数 */
    private int columnCount = 3;
    /** 表情项宽度 */
    private int itemWidth;
    /** 表情项高度 */
    private int itemHeight;
    /** 行间隔 */
    private int rowInterval;
    /** 行数 */
    private int rowCount;
    /** 表情项文字字体大小 */
    private int textSize = 10;
    /** 文字颜色 */
    private int textColor;
    /** 图标大小 */
    private int emotionIconSize;

    public MagicEmotionView(Context context) {
        this(context, null);
    }

    public MagicEmotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressWarnings({"deprecation", "ResourceAsColor"})
    public MagicEmotionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes missing from the XML fall back to DefaultMagicEmotionViewStyle, then to the
        // defaults passed to each getter.
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResourceIds.Styleable.MagicEmotionView,
                defStyle,
                ResourceIds.Style.DefaultMagicEmotionViewStyle);
        // The setters run before any cell exists, so their refreshChildren calls change nothing;
        // addEmotionViews reads the fields directly when it builds the cells.
        if (a != null) {
            // Without this attribute the size is WRAP_CONTENT, which goes straight into each
            // icon's layout width and height.
            setEmotionIconSize(a.getDimensionPixelSize(ResourceIds.Styleable.MagicEmotionView_emotionIconSize, LayoutParams.WRAP_CONTENT));
            setColumnCount(a.getInt(ResourceIds.Styleable.MagicEmotionView_columnCount, 4));
            setRowInterval(a.getDimensionPixelOffset(ResourceIds.Styleable.MagicEmotionView_rowInterval, 5));
            // Text size is in pixels, since cells set it with COMPLEX_UNIT_PX.
            setTextSize(a.getDimensionPixelSize(ResourceIds.Styleable.MagicEmotionView_textSize, 12));
            setTextColor(a.getColor(ResourceIds.Styleable.MagicEmotionView_textColor, 0xFF818F9E));
            a.recycle();
        }
        List<EmotionManager.Emotion> emotions = ODServices.getPlugin(EmotionManager.class).emotions;
        if (emotions != null) {
            // Rounds up: 7 emotions in 3 columns give 2 full rows plus 1, so 3 rows.
            rowCount = emotions.size() / columnCount;
            if (emotions.size() % columnCount > 0) {
                rowCount++;
            }
            addEmotionViews(emotions);
        }
    }

    /**
     * 设置每行表情个数
     *
     * @param columnCount 列数
     */
    public void setColumnCount(int columnCount) {
        // Zero would break the division and modulo by columnCount in measuring and layout.
        if (columnCount <= 0) {
            throw new IllegalArgumentException("column count must > 0");
        }
        this.columnCount = columnCount;
        requestLayout();
        invalidate();
    }

    /**
     * 获取每行表情个数
     */
    public int getColumnCount() {
        return columnCount;
    }

    /**
     * 设置行间隔
     *
     * @param rowInterval 行间隔 px
     */
    public void setRowInterval(int rowInterval) {
        this.rowInterval = rowInterval;
        requestLayout();
        invalidate();
    }

    /**
     * 获取行间隔
     */
    public int getRowInterval() {
        return rowInterval;
    }

    /**
     * 设置表情项文字大小
     *
     * @param size 文字大小 px
     */
    public void setTextSize(int size) {
        textSize = size;
        // Mask 2 updates only the label text size.
        refreshChildren(2);
    }

    /**
     * 获取表情项文字大小
     */
    public int getTextSize() {
        return textSize;
    }

    /**
     * 设置表情项文字颜色
     *
     * @param color 颜色
     */
    public void setTextColor(int color) {
        textColor = color;
        refreshChildren(4);
    }

    /**
     * 获取表情项文字颜色
     */
    public int getTextColor() {
        return textColor;
    }

    /**
     * 设置表情项图标大小
     *
     * @param size 图标大小 px
     */
    public void setEmotionIconSize(int size) {
        emotionIconSize = size;
        refreshChildren(1);
    }

    /**
     * 获取表情项图标大小
     */
    public int getEmotionIconSize() {
        return emotionIconSize;
    }

    /**
     * 表情选择监听器
     *
     * @param listener 监听器
     */
    public void setOnEmotionClickListener(OnEmotionClickListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新表情选择项样式
     *
     * @param viewAttrMask 类型:
     *                     <ul>
     *                     <li>1: 更新图标大小</li>
     *                     <li>2: 更新文字大小</li>
     *                     <li>4: 更新文字颜色</li>
     *                     </ul>
     *
     */
    private void refreshChildren(int viewAttrMask) {
        // A zero mask selects nothing to update.
        if (viewAttrMask == 0) {
            return;
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            Object holder = childView.getTag();
            // Only cells tagged with an EmotionHolder are restyled; other children are left as
            // they are.
            if (holder != null && holder instanceof EmotionHolder) {
                EmotionHolder h = (EmotionHolder) holder;
                // Bits combine: mask 3 would set both icon size and text size.
                if ((viewAttrMask & 1) == 1) {
                    ViewGroup.LayoutParams params = h.icon.getLayoutParams();
                    params.width = emotionIconSize;
                    params.height = emotionIconSize;
                    h.icon.setLayoutParams(params);
                }
                if ((viewAttrMask & 4) == 4) {
                    h.text.setTextColor(textColor);
                }
                if ((viewAttrMask & 2) == 2) {
                    h.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no cells, FrameLayout's own measuring is used.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 400 px, padding 10 px each side and 3 columns give 380 / 3 = 126.67,
        // truncated to 126; the leftover pixels stay unused at the right.
        itemWidth = (int) ((measureWidth - getPaddingLeft() - getPaddingRight()) / (float) columnCount);
        //计算item高度
        if (getChildCount() == 0) {
            itemHeight = 0;
        } else {
            final View firstChild = getChildAt(0);
            // The first cell is measured with the exact cell width and free height; its height
            // then applies to every cell.
            firstChild.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = firstChild.getMeasuredHeight();
        }

        //计算宽高
        rowCount = getChildCount() / columnCount;
        if (getChildCount() % columnCount > 0) {
            rowCount++;
        }
        // Example: rows 80 px tall, 3 rows, interval 5 and no padding give 240 + 2 * 5 = 250 px.
        int measureHeight = itemHeight * rowCount + (rowCount - 1) * rowInterval + (getPaddingTop() + getPaddingBottom());

        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            // Each cell is then measured to exactly one cell size.
            childView.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int x = getPaddingLeft(), y = getPaddingTop();
        for (int i = 0; i < count; i++) {
            boolean newLine = false;
            // The last column ends a row: with 3 columns, cell 2 moves y down after it is placed
            // and cell 3 starts again at the left padding.
            if (i % columnCount == columnCount - 1) {
                newLine = true;
            }
            if (i % columnCount == 0) {
                x = getPaddingLeft();
            }
            View childView = getChildAt(i);
            // Uses itemWidth and itemHeight from the last measure pass.
            childView.layout(x, y, x + itemWidth, y + itemHeight);
            x += itemWidth;

            if (newLine) {
                y += itemHeight + rowInterval;
            }
        }
    }

    /**
     * Cells take icon size, text size and colour from the fields at the time they are built.
     */
    private void addEmotionViews(List<EmotionManager.Emotion> emotions) {
        for (EmotionManager.Emotion emo : emotions) {
            LinearLayout emotionLayout = new LinearLayout(getContext());
            emotionLayout.setOrientation(LinearLayout.VERTICAL);

            RoundImageView emotionImage = new RoundImageView(getContext());
            emotionImage.setImageResource(emo.previewRes);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    emotionIconSize,
                    emotionIconSize);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            emotionLayout.addView(emotionImage, imageParams);

            TextView emotionName = new TextView(getContext());
            emotionName.setText(emo.name);
            emotionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            emotionName.setTextColor(textColor);
            emotionName.setSingleLine();
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            labelParams.gravity = Gravity.CENTER_HORIZONTAL;
            emotionLayout.addView(emotionName, labelParams);

            // The tag lets onClick find the emotion and lets refreshChildren find the icon and
            // label.
            emotionLayout.setTag(new EmotionHolder(emo, emotionImage, emotionName));
            emotionLayout.setOnClickListener(this);

            addView(emotionLayout);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The cast holds because only cells built by addEmotionViews get this listener, and
            // each carries an EmotionHolder tag.
            EmotionHolder holder = (EmotionHolder) v.getTag();
            listener.onEmotionClick(holder.item);
        }
    }

    /**
     * 表情选择监听器
     */
    public interface OnEmotionClickListener {

        /**
         * 点击表情
         */
        void onEmotionClick(EmotionManager.Emotion emotion);
    }

    /**
     * Links a cell to its emotion and to the icon and label views that restyling updates.
     */
    private static final class EmotionHolder {

        /** 表情缓存 */
        EmotionManager.Emotion item;
        /** 表情小图 */
        ImageView icon;
        /** 表情描述 */
        TextView text;

        /**
         * Initialize item.
         *
         * @param item the item
         */
        EmotionHolder(EmotionManager.Emotion item, ImageView image, TextView text) {
            this.item = item;
            this.icon = image;
            this.text = text;
        }

    }
}
