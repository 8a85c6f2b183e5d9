/*
 * Reads a four-byte type from a push packet, skips seven more header bytes and decodes the rest
 * into a protobuf message chosen by that type. Only types 2011, 2012 and 2081 are decoded. Any
 * other type, or an IOException while reading, returns null.
 */
package com.tencent.hy.module;

import android.util.Log;

import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.jungle.huayang.protocol.PushEnterFlashProtos;
import com.tencent.mobileqq.pb.MessageMicro;

import java.io.IOException;

public final class PushPacketParser {
	public static Object parsePushMessage(byte[] data)
	{
		MessageMicro pushs = null;
		PacketReader reader = new PacketReader(data);
		
		try {
			int type = (int) reader.readNumber(4);
			
			if ((type == 2011) || (type == 2012) || (type == 2081))
			{
				// skip the remaining header fields before the body
				reader.readNumber(4);
				reader.readNumber(2);
				reader.stream.read();
				byte[] packet = reader.readRemaining();
				// Type 2012 falls through to the PushForWeb branch below.
				if (type == 2011)
				{
					pbactivitylayer.ActivityLayersRsp rsp = new pbactivitylayer.ActivityLayersRsp();
					rsp.mergeFrom(packet);
					// For 2011 only the activityExt field of the decoded response is returned, not
					// the response itself.
					pushs = rsp.activityExt;
				}
				else if(type == 2081){
					PushEnterFlashProtos.PushEnterFlash push = new PushEnterFlashProtos.PushEnterFlash();			
					push.mergeFrom(packet);
					pushs = push;
				}
				else
				{
					Log.d("cjpTest","解析PushForWeb数据");
					pbactivitylayer.PushForWeb pushForWeb = new pbactivitylayer.PushForWeb();
					pushForWeb.mergeFrom(packet);
					pushs = pushForWeb;
					
				}
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return pushs;
	}
}
