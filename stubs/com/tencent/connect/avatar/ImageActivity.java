// Stand-in for the QQ Open SDK's avatar page (closed SDK): uploading an avatar needs the QQ open
// platform, which cannot be reached here, so the page closes as cancelled.
package com.tencent.connect.avatar;

import android.app.Activity;
import android.os.Bundle;

public class ImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
