/*
 * Builds the pages of an emoji picker from the loaded emoji map. Each page is a TableLayout of up
 * to three rows of seven cells, holding twenty consecutive emoji ids and a delete button that
 * removes the last character of the bound input field. Page n shows ids 20n to 20n+19, so the CSV
 * ids must run without gaps from 0 to size minus one, or instantiateItem throws.
 */
package com.tencent.od.app.fragment.emotion;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.tencent.od.common.ODServices;
import com.tencent.resources.ResourceIds;

/**
 * Emoji表情页适配器
 */
public final class EmotionPagerAdapter extends PagerAdapter {
    private Context context;
    private EditText inputField;
    private EmotionMap emotionMap;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param inputField 输入框
     */
    public EmotionPagerAdapter(Context context, EditText inputField) {
        this.context = context;
        this.inputField = inputField;
        emotionMap = ODServices.getPlugin(EmotionMap.class);
    }
    
    /**
     * Rounds up so a partial last page still gets a page: 45 emoji give ceil(2.25) = 3 pages.
     */
    @Override
    public final int getCount() {
        // Every page holds 20 emoji plus a delete button
        return (int) Math.ceil(emotionMap.size() / 20.0);
    }
    
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the TableLayout itself as the page key, so an identity
        // comparison is enough.
        return view == object;
    }
    
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        TableLayout t = new TableLayout(container.getContext());

        final int maxColumnCount = 7;
        // 7 * 3 - 1 = 20 emoji per page, leaving the 21st cell for the delete button; page 2
        // starts at id 40.
        int currRowCount = position * (maxColumnCount * 3 - 1);
        TableRow currTableRow = null;

        int padding = context.getResources().getDimensionPixelSize(
                ResourceIds.Dimen.od_emotion_panel_row_side_padding);

        int paddingBottom = context.getResources().getDimensionPixelSize(
                ResourceIds.Dimen.od_emotion_panel_row_bottom_padding);

        int emotionLimit = emotionMap.size();
        // Stops at 20 emoji or at the map size, whichever comes first; with 45 emoji, page 2
        // covers ids 40 to 44.
        for (int localIndex = currRowCount; localIndex < currRowCount + maxColumnCount * 3 - 1 // DEL repeat.
            && localIndex < emotionLimit; localIndex++) {
            // Offsets 0, 7 and 14 open a new row, so a full page has rows of 7, 7 and 6 emoji and
            // the delete button fills the last cell of the third row.
            if ((localIndex - currRowCount) % maxColumnCount == 0) {
                currTableRow = new TableRow(container.getContext());
                currTableRow.setPadding(padding, 0, padding, paddingBottom);
                currTableRow.setGravity(Gravity.CENTER);
                t.addView(currTableRow);
            }

            // add emotion view.
            final EmojiImageView imageView = new EmojiImageView(container.getContext(), inputField);
            // The lookup uses the cell index as the emoji id, so a gap in the CSV ids fails here
            // instead of drawing an empty cell.
            if (emotionMap.idToResource.indexOfKey(localIndex) < 0) {
                throw new IllegalStateException("\u8868\u60c5ID(" + localIndex
                        + ")\u4e0d\u5b58\u5728,\u8bf7\u68c0\u67e5ID\u5728emotion_map.csv\u4e2d\u662f\u5426\u5b58\u5728.");
            }
            imageView.resourceId = emotionMap.idToResource.get(localIndex);
            imageView.name = emotionMap.idToName.get(localIndex);
            imageView.setImageResource(imageView.resourceId);
            if (currTableRow != null) {
                currTableRow.addView(imageView);
            }
            
            // Styling comes after addView because styleEmojiView casts the layout params to
            // TableRow.LayoutParams, which the row assigns when the view is added.
            styleEmojiView(imageView);
        }

        // add delete button.
        ImageView del = new ImageView(container.getContext());
        del.setImageResource(ResourceIds.Drawable2.delete_emoji);
        // The button joins whichever row was built last; on a page of 5 emoji it becomes the sixth
        // cell of the first row.
        if (currTableRow != null) {
            currTableRow.addView(del);
        }
       
        styleEmojiView(del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) v).setImageResource(ResourceIds.Drawable2.delete_emoji);
                
                Editable edit = inputField.getText();
                int editLen = edit.length();
                
                if (editLen > 0) {
                    // Removes exactly one character at the end of the text, whatever the cursor
                    // position.
                    edit.delete(editLen - 1, editLen);
                }
            }
        });

        container.addView(t);
        return t;
    }

    /**
     * Style emoji view. 
     * 
     * @param view emoji view.
     */
    private static void styleEmojiView(ImageView view) {
        int emotionPadding = view.getResources().getDimensionPixelSize(
                ResourceIds.Dimen.od_emotion_panel_emotion_side_padding);

        int emotionSize = view.getResources().getDimensionPixelSize(
                ResourceIds.Dimen.od_emotion_size);
        
        // style
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setPadding(0, 0, 0, 0);
        
        // layout params
        TableRow.LayoutParams layoutParams = (TableRow.LayoutParams) view.getLayoutParams();
        layoutParams.width = emotionSize;
        layoutParams.height = emotionSize;
        layoutParams.setMargins(emotionPadding, 0, emotionPadding, 0);
        
        view.setLayoutParams(layoutParams);
    }
    
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
