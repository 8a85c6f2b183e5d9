/*
 * Web view in which the Seals SDK renders a component, with a JS bridge that routes page calls to
 * registered actions. A call with api name "seal" looks up its act string in the map filled by
 * addJsBridge and runs the matching action with the call's parameters. Other api names and unknown
 * acts are ignored.
 */
package com.tencent.hy.module.seals;

import android.content.Context;
import android.graphics.Color;

import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.PushWebView;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 元件界面需要的控件。
 * <p/>
 */
public final class SealsWebView extends PushWebView implements SealsSDK.SealsWebView {
    private final Map<String, SealsSDK.SealAction> actions;

    public SealsWebView(Context context) {
        super(context);

        this.actions = new HashMap<String, SealsSDK.SealAction>();
        setJsBridgeListener(new IJsBridgeListener() {
            @SuppressWarnings({"NullableProblems"})
            @Override
            public final void onCall(String apiName, String act, Map<String, String> params) {
                if (apiName.equals("seal")) {
                    SealsSDK.SealAction sealAction = actions.get(act);
                    if (sealAction != null) {
                        sealAction.act(params);
                    }
                }
            }
        });
        loginWithAccount();
        // An alpha of 1 out of 255 makes the background almost fully transparent.
        setBackgroundColor(Color.argb(1, 1, 1, 1));
    }

    @Override
    public final void initWithUrl(String url) {
        loadUrlViaBridge(url);
    }

    @Override
    public final void addJsBridge(String token, SealsSDK.SealAction action) {
        // Registering the same token again replaces the earlier action.
        actions.put(token, action);
    }
}
