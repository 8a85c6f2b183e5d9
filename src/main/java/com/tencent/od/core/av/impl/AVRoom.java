/*
 * Single process-wide AV room that enters and exits through the SDK context and tracks which
 * remote endpoints send audio. Its states go from 0 (out) to 1 (entering, set by enter), then 2
 * (in, set by the enter callback), then 3 (exiting, set by exit). The exit, disconnect and
 * failed-enter callbacks bring it back to 0. The SDK event listener reports enter results, resets
 * state and audio bookkeeping, and feeds endpoint audio updates into audioEndpoints. With
 * onlyStageAudio set, updateAudioRequest asks the SDK to receive audio only from subscribed
 * endpoints that currently have audio.
 */
package com.tencent.od.core.av.impl;

import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.od.common.IntState;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVManager;
import com.tencent.od.core.av.Endpoint;
import com.tencent.od.core.av.Room;
import com.tencent.od.core.report.ErrorReporter;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.report.ReportBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AVRoom extends IntState implements Room {
    private static final AVRoom INSTANCE = new AVRoom();
    /**
     * Start time of the current enter attempt; enter resets it, and both enter reports use it for
     * the time-consume figure.
     */
    private long enterStartTime = System.currentTimeMillis();
    public boolean onlyStageAudio;
    /**
     * Ids of endpoints the SDK last reported as having audio; cleared on exit, disconnect and room
     * switch.
     */
    private Set<String> audioEndpoints = new HashSet<>();
    public Set<String> audioSubscribed = Collections.emptySet();
    /**
     * Ids that requestAudioList last got accepted; compared with the wanted set to skip repeat
     * requests.
     */
    public Set<String> requestedAudio = Collections.emptySet();
    private AVRoomMulti.EventListener eventListener = new AVRoomMulti.EventListener() {
        int counter = 0;

        @Override
        public final void onEnterRoomComplete(int result, String err) {
            ODLog.logWarn("ODKernel|ODAVRoom", "onEnterRoomComplete. result = " + result + " info = " + err);
            // A failed enter goes straight back to 0 and is reported with int1 = 2 and the SDK
            // code in int2. A successful enter reports int1 = 1.
            if (result != 0) {
                AVRoom.this.updateState(0);
                ReportBuilder report = new ReportBuilder();
                report.setAction("enterAvRoomResult");
                report.setTimeConsume(System.currentTimeMillis() - AVRoom.this.enterStartTime);
                report.setRoomId(AVRoom.this.roomId);
                report.setInt1(false ? 1 : 2);
                report.setInt2(result);
                report.setStr1(err);
                KernelFacade.report(report);
                KernelFacade.reportChecked("enter_av_room_fail", AVRoom.this.roomId, result, 0, "", "");
                return;
            }
            // On entering, an empty request is sent first. So in onlyStageAudio mode nothing is
            // received until updateAudioRequest finds a subscribed endpoint with audio.
            AVRoom.this.requestAudioList(Collections.<String>emptySet());
            AVRoom.this.setState(2);
            ReportBuilder report = new ReportBuilder();
            report.setAction("enterAvRoomResult");
            report.setTimeConsume(System.currentTimeMillis() - AVRoom.this.enterStartTime);
            report.setRoomId(AVRoom.this.roomId);
            report.setInt1(true ? 1 : 2);
            report.setInt2(result);
            report.setStr1(null);
            KernelFacade.report(report);
            KernelFacade.reportChecked("enter_av_room", AVRoom.this.roomId, 0, 0, "", "");
        }

        @Override
        public final void onExitRoomComplete() {
            ODLog.logWarn("ODKernel|ODAVRoom", "onExitRoomComplete");
            AVRoom.this.updateState(0);
            KernelFacade.reportChecked("disconnect_av_room", AVRoom.this.roomId, 0, 0, "", "");
        }

        @Override
        public final void onRoomDisconnect(int result, String err) {
            ODLog.logWarn("ODKernel|ODAVRoom", "onRoomDisconnect");
            AVRoom.this.clearAudioState();
            AVRoom.this.updateState(0);
            KernelFacade.reportChecked("disconnect_av_room", AVRoom.this.roomId, 0, 0, "", "");
        }

        @Override
        public final void onSwitchRoomComplete(int result, String err) {
            ODLog.logWarn("ODKernel|ODAVRoom", "onSwitchRoomComplete");
            AVRoom.this.clearAudioState();
        }

        @Override
        public final void onEndpointsUpdateInfo(int eventId, String[] arrEndpointId) {
            ODLog.logWarn("ODKernel|ODAVRoom", "onEndpointsUpdateInfo. endpointCount = " + arrEndpointId.length);
            AVContext context = ODCore.getAvManager().getContext();
            if (context != null) {
                AVEndpoint ep;
                List<String> hasAudio = new ArrayList<>();
                List<String> noAudio = new ArrayList<>();
                AVRoomMulti room = context.getRoom();
                if (room != null) {
                    // Ids the room cannot resolve count as having no audio. Ids that do not parse
                    // become 0, for which getEndpoint returns null, so no endpoint flag is set.
                    for (String endpointId : arrEndpointId) {
                        ep = room.getEndpointById(endpointId);
                        if (ep == null) {
                            noAudio.add(endpointId);
                            ODLog.logDebug("ODKernel|ODAVRoom", "onEndpointsUpdateInfo. endpointId = null" + endpointId);
                        } else {
                            long userId = LongParser.parseLong(endpointId);
                            ODLog.logWarn("ODKernel|ODAVRoom", "onEndpointsUpdateInfo userId=" + userId + " hasAudio=" + ep.hasAudio() + " hasVideo=" + ep.hasCameraVideo());
                            if (ep.hasAudio()) {
                                hasAudio.add(endpointId);
                            } else {
                                noAudio.add(endpointId);
                            }
                            ODCore.getAvManager();
                            Endpoint endpoint = AVRoom.this.getEndpoint(userId);
                            if (endpoint != null) {
                                // Flag 3 mirrors whether the SDK endpoint has audio.
                                endpoint.setFlag(3, ep.hasAudio());
                            }
                        }
                    }
                }
                // Both lists come from the same pass, so each reported id is either added or
                // removed; the merged set then drives a new audio request.
                AVRoom.this.audioEndpoints.addAll(hasAudio);
                AVRoom.this.audioEndpoints.removeAll(noAudio);
                AVRoom.this.updateAudioRequest();
            }
        }

        @Override
        public final void onPrivilegeDiffNotify(int privilege) {
        }

        @Override
        public final void onSemiAutoRecvCameraVideo(String[] arrVideoEndpoint) {
        }

        @Override
        public final void onSemiAutoRecvScreenVideo(String[] arrVideoEndpoint) {
        }

        @Override
        public final void onSemiAutoRecvMediaFileVideo(String[] arrVideoEndpoint) {
        }

        @Override
        public final void onCameraSettingNotify(int left, int top, int right) {
        }

        @Override
        public final void onRoomEvent(int event, int errorCode, Object obj) {
        }

        @Override
        public final void onDisableAudioIssue() {
        }

        @Override
        public final void onHwStateChangeNotify(boolean micDevicePermissionOk, boolean speakerDevicePermissionOk, boolean cameraDevicePermissionOk, String devicePermissionErrInfo) {
        }
    };
    public long roomId;

    private AVRoom() {
        setState(0);
        this.roomId = 0;
    }

    /**
     * Example: audioSubscribed {10, 20} and audioEndpoints {20, 30} give wanted {20}. If
     * requestedAudio is already {20}, no SDK call is made.
     */
    public final void updateAudioRequest() {
        if (this.onlyStageAudio) {
            Set<String> wanted = new HashSet<>(this.audioSubscribed);
            wanted.retainAll(this.audioEndpoints);
            if (!wanted.equals(this.requestedAudio)) {
                requestAudioList(wanted);
            }
        }
    }

    /**
     * Does nothing unless onlyStageAudio is set.
     */
    private void requestAudioList(Set<String> wanted) {
        if (this.onlyStageAudio) {
            String[] arrEndpointId = wanted.toArray(new String[0]);
            ODLog.logWarn("ODKernel|ODAVRoom", "request audio list " + wanted.toString());
            int result = ODCore.getAvManager().getContext().getRoom().requestAudioList(arrEndpointId);
            // On a non-zero return, requestedAudio keeps its old value, so the next
            // updateAudioRequest sees a difference and asks again.
            if (result != 0) {
                RuntimeException ex = new RuntimeException("request audio list ret = " + result);
                ODLog.logFatalWithThrowable("ODKernel|ODAVRoom", "requestAudioList", ex);
                ErrorReporter.report(ex);
                return;
            }
            this.requestedAudio = wanted;
        }
    }

    public static AVRoom getInstance() {
        return INSTANCE;
    }

    @Override
    public final void setRoomId(long newRoomId) {
        // Setting the same id does nothing in any state. A different id is accepted only in state
        // 0; otherwise it is reported and an exception is thrown.
        if (this.roomId != newRoomId) {
            if (isState(0)) {
                this.roomId = newRoomId;
                return;
            }
            IllegalStateException ex = new IllegalStateException("房间状态不为OD_AV_ROOM_OUT时更改房间ID, current roomId = " + this.roomId + ", state = " + this.state + ", want to set roomId = " + newRoomId);
            ErrorReporter.report(ex);
            throw new IllegalStateException("房间状态不为OD_AV_ROOM_OUT时更改房间ID");
        }
    }

    @Override
    public final boolean enter(byte[] privateMapKey) {
        // Repeated calls while entering or inside succeed without a new SDK request, and entering
        // during an exit is refused.
        if (isState(2) || isState(1)) {
            return true;
        }
        if (isState(3)) {
            ErrorReporter.report(new IllegalStateException("AV房间状态为OD_AV_ROOM_EXITING的情况下试图进入房间."));
            return false;
        }
        AVContext context = null;
        AVManager avManager = ODCore.getAvManager();
        if (avManager != null) {
            context = avManager.getContext();
        }
        if (context == null) {
            return false;
        }
        ODLog.logDebug("ODKernel|ODAVRoom", "start enter av room, roomId = " + this.roomId);
        // The room id is narrowed to int for the builder, so only its low 32 bits reach the SDK.
        AVRoomMulti.EnterParam.Builder builder = new AVRoomMulti.EnterParam.Builder((int) this.roomId);
        builder.auth(11L, privateMapKey).avControlRole("Guest").isEnableSpeaker(true);
        builder.audioCategory(0);
        this.enterStartTime = System.currentTimeMillis();
        context.enterRoom(this.eventListener, builder.build());
        // The outcome arrives later through onEnterRoomComplete, which moves the state to 2 or
        // back to 0.
        setState(1);
        KernelFacade.reportChecked("start_enter_av_room", this.roomId, 0, 0, "", "");
        return true;
    }

    @Override
    public final boolean exit() {
        // Calling exit again when already out or exiting returns true, and exit is refused while
        // an enter is still pending.
        if (isState(0) || isState(3)) {
            return true;
        }
        if (isState(1)) {
            ErrorReporter.report(new IllegalStateException("AV房间状态为OD_AV_ROOM_ENTERING的情况下试图退出房间."));
            return false;
        }
        AVManager avManager = ODCore.getAvManager();
        AVContext context = null;
        if (avManager != null) {
            context = avManager.getContext();
        }
        if (context == null) {
            return false;
        }
        // Audio bookkeeping is cleared before the SDK call, so it stays cleared even when the exit
        // fails.
        clearAudioState();
        setState(3);
        ODLog.logDebug("ODKernel|ODAVRoom", "start exit av room, roomId = " + this.roomId);
        int ret = context.exitRoom();
        switch (ret) {
            // these codes leave the room as already exited
            case 1001:
            case 1003:
            case 1401:
                setState(0);
                return true;
            default:
                // A 0 return keeps state 3 until onExitRoomComplete sets 0. Any other code not
                // listed above puts the room back to 2 and reports it.
                if (ret == 0) {
                    return true;
                }
                ODLog.logFatal("ODKernel|ODAVRoom", "exit ret=" + ret);
                updateState(2);
                ErrorReporter.report(new IllegalStateException("OD_AV_ROOM_EXIT_FLAG_FAILED,ret==" + ret));
                return false;
        }
    }

    @Override
    public final Endpoint getEndpoint(long endpointId) {
        Endpoint ret = null;
        AudioRoomState audio = ODCore.getAvManager().getAudioState();
        if (endpointId != 0) {
            AudioRoomState.EndpointEntry entry = null;
            if (endpointId != 0) {
                entry = audio.endpoints.get(Long.valueOf(endpointId));
                if (entry == null) {
                    entry = new AudioRoomState.EndpointEntry();
                    audio.endpoints.put(Long.valueOf(endpointId), entry);
                }
            }
            if (entry.endpoint == null) {
                if (endpointId == ODCore.getUid()) {
                    entry.endpoint = new LocalEndpoint();
                } else {
                    entry.endpoint = new RemoteEndpoint(endpointId);
                }
            }
            ret = entry.endpoint;
        }
        return ret;
    }

    @Override
    public final AudioRoomState getAudioState() {
        ODCore.getAvManager();
        return null;
    }

    /**
     * Leaves audioSubscribed untouched, so the next endpoint update requests the subscription
     * again.
     */
    private void clearAudioState() {
        this.audioEndpoints.clear();
        this.requestedAudio = Collections.emptySet();
    }
}
