/*
 * Keeps the local emotion catalogue and handles sending and receiving emotions. init fills nine
 * catalogue entries and registers the push listener, and release unregisters it. Pushes with
 * command 4031 are decoded, posted as EmotionData under EmotionData.tag, and then passed to the
 * matching seat. sendEmotion allows at most one send per five seconds and hands the request to
 * MoodFaceProtocol with the current seatId.
 */
package com.tencent.od.app.fragment.vipseats.emotion;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.ItemDetail;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.core.BinaryMessageListener;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.resources.ResourceIds;

import java.util.ArrayList;

/**
 * 表情逻辑管理:包括发送和接收
 */
public class EmotionManager extends BaseKernelManager {

    private MoodFaceProtocol protocol = new MoodFaceProtocol();

    /**
     * sendEmotion narrows this to int, so values beyond int range are truncated.
     */
    public long seatId = 0;
    /**
     * Zero means nothing has been sent yet, and then the next send is always allowed.
     */
    private long lastSendTime = 0;  //上次发送表情时间
    public ArrayList<Emotion> emotions = new ArrayList<Emotion>();

    private EmotionManager() {
    }

    public final class Emotion{
        public int previewRes;
        public int iconRes;
        public String name;
        public int id;
        Emotion(int emotionId, String emotionName, int iconId, int previewId){
            id = emotionId;
            name = emotionName;
            iconRes = iconId;
            previewRes = previewId;
        }

    }

    @Override
    public final void init() {
        // init and release must be paired: a second init without release appends nine duplicate
        // entries.
        emotions.add(new Emotion(1, "爱你哟", ResourceIds.Drawable2.ai108, ResourceIds.Drawable2.magic_emotion_preview_ainiyo));
        emotions.add(new Emotion(2, "带我灰", ResourceIds.Drawable2.fei108, ResourceIds.Drawable2.magic_emotion_preview_daiwofei));
        emotions.add(new Emotion(3, "汗", ResourceIds.Drawable2.han108, ResourceIds.Drawable2.magic_emotion_preview_han));
        emotions.add(new Emotion(4, "好帅", ResourceIds.Drawable2.shuai108, ResourceIds.Drawable2.magic_emotion_preview_haoshuai));
        emotions.add(new Emotion(5, "女神", ResourceIds.Drawable2.nvshen108, ResourceIds.Drawable2.magic_emotion_preview_nvshen));
        emotions.add(new Emotion(6, "求礼物", ResourceIds.Drawable2.liwu108, ResourceIds.Drawable2.magic_emotion_preview_qiuliwu));
        emotions.add(new Emotion(7, "色迷迷", ResourceIds.Drawable2.semimi108, ResourceIds.Drawable2.magic_emotion_preview_semimi));
        emotions.add(new Emotion(8, "我要发言", ResourceIds.Drawable2.fayan108, ResourceIds.Drawable2.magic_emotion_preview_woyaofayan));
        emotions.add(new Emotion(9, "无语", ResourceIds.Drawable2.wuyu108, ResourceIds.Drawable2.magic_emotion_preview_wuyu));
        // Registered with priority 1. release must pass this same listener object to undo the
        // registration.
        ODServices.registerEventWithPriority("event_svr_push", 1, pushListener);
    }

    @Override
    public final void release() {
        ODServices.unregisterEvent("event_svr_push", pushListener);
    }

    private BinaryMessageListener pushListener = new BinaryMessageListener() {
        @Override
        public void onBinaryMessage(byte[] data, final int nCmd) {
            // Any other command, or null data, is ignored.
            if (nCmd == 4031 && data != null) {  //表情推送
                ItemDetail payloadRsp = null;
                try {
                    // A payload that fails to parse is logged and dropped, and nothing is posted.
                    payloadRsp = com.google.protobuf.nano.MessageNano.mergeFrom(new ItemDetail(), data, 0, data.length);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                    return;
                }
                EmotionData event = new EmotionData();
                // The kind field becomes seatIndex and is later used as the key for findRoom.
                event.seatIndex = payloadRsp.kind;
                event.userId = payloadRsp.time; //发送表情的userId
                event.emotionId = payloadRsp.level; //后台定义ID
                event.text = payloadRsp.label;  //显示的名称
                // Subscribers to EmotionData.tag get the event even when no room or seat matches
                // below.
                ODServices.postEvent(EmotionData.tag, event);
                OdRoom room = KernelFacade.findRoom(event.seatIndex);
                if (room != null) {
                    // The seat is looked up by the sender's user id inside that room's dating
                    // room. If no room or seat is found, only the posted event remains.
                    Seat seat = KernelFacade.findSeatByUser(room.getDatingRoom(), event.userId);
                    if(seat != null){
                        seat.notifyEmotion(event.emotionId);
                    }
                }

            }
        }
    };


    /**
     * Returns 0 when the request was passed on; otherwise it returns (5000 − elapsed ms) / 1000 +
     * 1 using integer division. For example, 1200 ms after the last send gives 3800 / 1000 + 1 =
     * 4. A refused call does not move lastSendTime.
     */
    public final long sendEmotion(int emotionId, long userId, String text){
        long currentTime = System.currentTimeMillis();
        if(lastSendTime == 0 || currentTime - lastSendTime >= 5*1000 ) {
            lastSendTime = currentTime;
            // lastSendTime is set before sending, so the five-second window starts even if the
            // request later fails.
            protocol.sendMoodFace((int)seatId, emotionId, userId, text);
            return 0;
        }else{
            return ((5*1000 -(currentTime - lastSendTime) )/ 1000) + 1;
        }
    }


}
