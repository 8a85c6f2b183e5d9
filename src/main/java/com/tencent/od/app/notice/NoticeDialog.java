/*
 * Shows a notice's text in a dialog, or an empty-tip view when there is no text, and can place the
 * dialog's window at a given screen spot and width. Every constructor runs init, so setContent and
 * setPosition can be called right after construction.
 */
package com.tencent.od.app.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;

public class NoticeDialog extends Dialog {

    private TextView mTextView;
    private String mContent;
    private TextView mEmptyView;
    private int mX;
    private int mY;
    private int mWidth;

    public NoticeDialog(Context context) {
        super(context);
        init(context);
    }

    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected NoticeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }


    private void init (Context context) {
        setContentView(ResourceIds.Layout.od_dialog_notice);
        mEmptyView = (TextView) findViewById(ResourceIds.Id.notice_empty_tip);
        mTextView = (TextView) findViewById(ResourceIds.Id.notice_content);
        // Touching outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 设置通告内容，内容为空时显示空提示。
     *
     */
    public void setContent(String content)
    {
        mContent = content;
        // Null and "" both count as empty, and only one of the two text views is visible at a
        // time.
        if (mContent == null || mContent.isEmpty())
        {
            // 空通告，显示空提示。
            mEmptyView.setVisibility(View.VISIBLE);
            mTextView.setVisibility(View.GONE);
        }
        else 
        {
            mEmptyView.setVisibility(View.GONE);
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(mContent);
        }
    }
    
    public void setPosition(int x, int y, int width)
    {
        Window w = getWindow();
        WindowManager.LayoutParams wlp = w.getAttributes();
        
        mX = x;
        wlp.x = mX;
        
        mY = y;
        wlp.y = mY;
        
        mWidth = width;
        wlp.width = mWidth;
        
        // With TOP|LEFT gravity, wlp.x and wlp.y are pixel offsets from the top-left corner. For
        // example, (0, 200, 600) puts a 600 px wide dialog 200 px below the top edge.
        wlp.gravity = Gravity.TOP | Gravity.LEFT;
        
        getWindow().setAttributes(wlp);
        
        
    }
}
