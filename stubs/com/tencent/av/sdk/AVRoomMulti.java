// Stand-in for the Tencent AV SDK's multi-user room (closed SDK). No media server is reached: the
// room holds no remote endpoints, so there is no audio to request or cancel.
package com.tencent.av.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the room's members in a map that this class never fills, so getEndpointById gives null for
 * any id unless other code in the package adds one. requestAudioList and cancelAudioList ignore
 * their argument and return 0. EnterParam is built through its Builder.
 */
public class AVRoomMulti {
    final Map<String, AVEndpoint> endpoints = new HashMap<>();

    public interface EventListener {
        void onEnterRoomComplete(int result, String errInfo);

        void onExitRoomComplete();

        void onRoomDisconnect(int result, String errInfo);

        void onSwitchRoomComplete(int result, String errInfo);

        void onEndpointsUpdateInfo(int eventId, String[] endpointIds);

        void onPrivilegeDiffNotify(int privilege);

        void onSemiAutoRecvCameraVideo(String[] endpointIds);

        void onSemiAutoRecvScreenVideo(String[] endpointIds);

        void onSemiAutoRecvMediaFileVideo(String[] endpointIds);

        void onCameraSettingNotify(int width, int height, int fps);

        void onRoomEvent(int type, int subtype, Object data);

        void onDisableAudioIssue();

        void onHwStateChangeNotify(boolean micOk, boolean speakerOk, boolean cameraOk, String errInfo);
    }

    public static class EnterParam {
        public final int relationId;
        public long authBits;
        public byte[] authBuffer;
        public String avControlRole;
        public boolean isEnableSpeaker;
        public int audioCategory;

        EnterParam(int relationId) {
            this.relationId = relationId;
        }

        public static class Builder {
            private final EnterParam param;

            public Builder(int relationId) {
                param = new EnterParam(relationId);
            }

            public Builder auth(long authBits, byte[] authBuffer) {
                param.authBits = authBits;
                param.authBuffer = authBuffer;
                return this;
            }

            public Builder avControlRole(String role) {
                param.avControlRole = role;
                return this;
            }

            public Builder isEnableSpeaker(boolean enable) {
                param.isEnableSpeaker = enable;
                return this;
            }

            public Builder audioCategory(int category) {
                param.audioCategory = category;
                return this;
            }

            public EnterParam build() {
                return param;
            }
        }
    }

    /** Returns null for an id that is not in the room. */
    public AVEndpoint getEndpointById(String id) {
        return endpoints.get(id);
    }

    public int requestAudioList(String[] ids) {
        return 0;
    }

    public int cancelAudioList() {
        return 0;
    }
}
