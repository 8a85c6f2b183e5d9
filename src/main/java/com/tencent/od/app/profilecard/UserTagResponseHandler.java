/*
 * Fills UserTagListManager's tag, recommended-tag and selected-tag lists from a GetUserTagsRsp
 * reply, then hands all three lists to the callback. On a non-zero error code or onRawData, the
 * lists are left untouched, so the callback receives whatever the manager held before.
 */
package com.tencent.od.app.profilecard;

import android.util.Log;

import com.tencent.jungle.love.proto.nano.GetUserTagsRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

import java.util.Arrays;

final class UserTagResponseHandler implements ODCSChannel.SendCallback {
    final UserTagListManager manager;
    final UserTagListManager.Callback callback;

    UserTagResponseHandler(UserTagListManager manager, UserTagListManager.Callback onTagsListener) {
        this.manager = manager;
        this.callback = onTagsListener;
    }

    @Override
    public final boolean onDataWithStatus(byte[] data, byte[] extra, int cmd, int errorCode, String errorMessage) {
        Log.i("UserTagListManager", "GetUserTagsReq nErrorCode:" + errorCode);
        if (errorCode != 0) {
            if (callback != null) {
                callback.onTagsLoaded(manager.tags, manager.recommendTags, manager.selectedTags);
            }
            return true;
        }
        try {
            GetUserTagsRsp rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new GetUserTagsRsp(), data, 0, data.length);
            // Arrays.asList wraps the reply arrays as fixed-size lists, so a later add or remove
            // on them throws. An exception after this line leaves the earlier lists replaced and
            // the later ones unchanged.
            manager.tags = Arrays.asList(rsp.tags);
            manager.recommendTags = Arrays.asList(rsp.recommendTags);
            manager.selectedTags = Arrays.asList(rsp.selectedTags);
        } catch (Exception e) {
            Log.e("UserTagListManager", e.toString());
        }
        // Also reached after a parse failure, in which case callers get the old lists.
        if (callback != null) {
            callback.onTagsLoaded(manager.tags, manager.recommendTags, manager.selectedTags);
        }
        return true;
    }

    @Override
    public final boolean onRawData(byte[] data, int cmd) {
        Log.e("UserTagListManager", "GetUserTagsReq:" + cmd + " timeout");
        if (callback != null) {
            callback.onTagsLoaded(manager.tags, manager.recommendTags, manager.selectedTags);
        }
        return true;
    }
}
