package com.tencent.od.app.profilecard;

import com.tencent.jungle.love.proto.nano.UserTag;

import java.util.Collections;
import java.util.List;

/**
 * Holds the user tag lists from the last GetUserTagsRsp. UserTagResponseHandler fills them and
 * hands them to the Callback; until a response has arrived they are empty, so a timeout reports
 * empty lists rather than null.
 */
public final class UserTagListManager {
    List<UserTag> tags = Collections.emptyList();
    List<UserTag> recommendTags = Collections.emptyList();
    List<UserTag> selectedTags = Collections.emptyList();

    public interface Callback {
        void onTagsLoaded(List<UserTag> tags, List<UserTag> recommendTags, List<UserTag> selectedTags);
    }
}
