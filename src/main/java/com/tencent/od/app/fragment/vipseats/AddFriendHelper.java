package com.tencent.od.app.fragment.vipseats;

import android.app.Activity;

import com.tencent.TIMTextElem;
import com.tencent.huayang.R;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.od.core.ODChatMessage;
import com.tencent.od.core.ODConversation;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.ResourceIds;

/**
 * Asks a user to be friends: the request ("加个好友吧") goes to them as a private message over the
 * od IM, as the input bar sends one (target name in content, uid in title), and their chat shows
 * it. A failed send is told with its code.
 */
public final class AddFriendHelper {

    public void addFriend(long uid, final Activity activity) {
        if (activity == null) {
            return;
        }
        ODChatMessage request = new ODChatMessage();
        request.buildMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText(activity.getString(ResourceIds.Str.od_addfriend_tip));
        request.addElement(text);
        IODUser user = KernelFacade.getUser(uid);
        request.content = user == null ? "" : user.getNickname();
        request.title = Long.toString(uid);
        ODConversation.getDefault().sendMessage(request, new ODConversation.ConversationErrorCallback() {
            @Override
            public void onError(int errorCode) {
                if (errorCode != 0 && !activity.isFinishing()) {
                    ToastHelper.createWithText(activity, activity.getString(R.string.backend_error_msg, String.valueOf(errorCode))).show();
                }
            }
        });
    }
}
