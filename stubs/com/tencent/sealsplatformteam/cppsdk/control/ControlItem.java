// Stand-in for the seals SDK's controls (part of the SDK's Java layer that is not in the tree): a
// control of a seal, shown by its type as a text, an image or a web view, with the content that
// the native side holds for it.
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.sealsplatformteam.cppsdk.LayoutItem;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;
import com.tencent.sealsplatformteam.cppsdk.XYWH;

import java.util.Map;

public class ControlItem implements LayoutItem {
    public static final String TEXT = "text";
    public static final String IMAGE = "image";
    public static final String WEB = "web";

    final SealsJNI jni;
    final int sealId;
    final String type;
    long controlId;
    public XYWH bounds;
    private View view;

    ControlItem(SealsJNI jni, long controlId, int sealId) {
        this.jni = jni;
        this.sealId = sealId;
        this.type = jni.getControlType(controlId);
        update(controlId);
    }

    /** Reads the bounds again and shows the current content. */
    public void update(long controlId) {
        this.controlId = controlId;
        bounds = new XYWH(jni, jni.getControlXYWH(controlId));
        if (view != null) {
            bind();
        }
    }

    @Override
    public View createView(Context context) {
        if (view == null) {
            if (WEB.equals(type)) {
                SealsSDK.SealsWebView web = SealsSDK.getWebViewBuilder().build(context);
                for (final String action : new String[]{"load_sealsprotocol", "closeSeal"}) {
                    web.addJsBridge(action, new SealsSDK.SealAction() {
                        @Override
                        public void act(Map<String, String> args) {
                            jni.onSealAction(sealId, action, args);
                        }
                    });
                }
                view = (View) web;
            } else if (IMAGE.equals(type)) {
                view = new ImageView(context);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jni.execActions(jni.getImageClick(ControlItem.this.controlId));
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        jni.execActions(jni.getImageLongClick(ControlItem.this.controlId));
                        return true;
                    }
                });
            } else {
                view = new TextView(context);
            }
            bind();
        }
        return view;
    }

    private void bind() {
        if (view instanceof SealsSDK.SealsWebView) {
            ((SealsSDK.SealsWebView) view).initWithUrl(jni.getWebUrl(controlId));
        } else if (view instanceof ImageView) {
            SealsSDK.getImageLoader().loadUrl((ImageView) view, jni.getImageUrl(controlId));
        } else {
            TextView text = (TextView) view;
            text.setText(jni.getText(controlId));
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, jni.getTextSize(controlId));
            try {
                text.setTextColor(Color.parseColor(jni.getTextColor(controlId)));
            } catch (RuntimeException e) {
                text.setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public XYWH getBounds() {
        return bounds;
    }
}
