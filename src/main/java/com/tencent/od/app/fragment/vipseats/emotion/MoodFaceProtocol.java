/*
 * Builds a MoodFaceReq from seat, emotion, user and text, serializes it with protobuf nano, and
 * sends it over ODCSChannel with command 3108. The response is only logged and parse-checked in
 * the callback, so callers learn nothing of the server's answer.
 */
package com.tencent.od.app.fragment.vipseats.emotion;

import android.util.Log;

import com.tencent.jungle.love.proto.nano.MoodFaceReq;
import com.tencent.jungle.love.proto.nano.MoodFaceRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

public final class MoodFaceProtocol {
    private static String logTag = "ODMoodFaceProtocol";

    /**
     * Returns false only if building the request throws NumberFormatException. Otherwise it
     * returns true as soon as the request is handed to the channel.
     */
    public boolean sendMoodFace(int seatId, int emotionId, long userId, String text) {
        byte[] data = null;
        try {
            MoodFaceReq req = new MoodFaceReq();
            req.seatId = seatId;
            req.emotionId = emotionId;
            req.userId = userId;
            req.text = text;

            data = com.google.protobuf.nano.MessageNano.toByteArray(req);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        //发送表情命令字
        ODCSChannel.sendRequest(data, 3108, new ODCSChannel.SendCallback() {

            @Override
            public boolean onRawData(byte[] response, int error) {
                // The raw-data callback is logged as a timeout and always reports the data as
                // handled.
                Log.e(logTag,"sendMoodFace:"+error + " timeout");
                return true;
            }

            @Override
            public boolean onDataWithStatus(byte[] request, byte[] response, int error, int nErrorCode, String errorMsg) {
                Log.i(logTag,"sendMoodFace nErrorCode:"+nErrorCode);
                if (logTag == null)
                    return false;
                else {
                    // Only a zero error code has its response parsed. A parse failure returns
                    // false; every other path returns true.
                    if (nErrorCode == 0) {
                        try {
                            MoodFaceRsp rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new MoodFaceRsp(), response, 0, response.length);
                        } catch (Exception e) {
                            return false;
                        }
                    }
                    return true;
                }
            }
        });

        return true;
    }


    public interface MoodFaceCallback{

    }

}
