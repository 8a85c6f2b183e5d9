/*
 * Splash screen query. The request sends a version code and a channel id. The response returns a
 * result with an embedded SplashScreenInfo, which carries its own version code, a repeated list of
 * SplashScreen entries and interval_second.
 */
package com.tencent.pb;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * PB-micro messages of ProtocolSplashScreen.
 */
public final class ProtocolSplashScreen {
    public static final class QuerySplashScreenReq extends MessageMicro<QuerySplashScreenReq> {
        public final PBUInt64Field version_code = new PBUInt64Field(1);
        public final PBStringField channel_id = new PBStringField(2);
    }

    /**
     * Each screen has an image url, a uri, start and end times as unsigned 64-bit values,
     * count_down_second and interval_hour. The two interval fields sit on different messages:
     * interval_hour here and interval_second in SplashScreenInfo.
     */
    public static final class SplashScreen extends MessageMicro<SplashScreen> {
        public final PBUInt32Field count_down_second = new PBUInt32Field(1);
        public final PBStringField img_url = new PBStringField(2);
        public final PBStringField uri = new PBStringField(3);
        public final PBUInt64Field start_time = new PBUInt64Field(4);
        public final PBUInt64Field end_time = new PBUInt64Field(5);
        public final PBUInt32Field interval_hour = new PBUInt32Field(6);
    }

    public static final class SplashScreenInfo extends MessageMicro<SplashScreenInfo> {
        public final PBUInt64Field version_code = new PBUInt64Field(1);
        public final PBRepeatMessageField<SplashScreen> screens = new PBRepeatMessageField<SplashScreen>(2, SplashScreen.class);
        public final PBUInt32Field interval_second = new PBUInt32Field(3);
    }

    public static final class QuerySplashScreenRsp extends MessageMicro<QuerySplashScreenRsp> {
        public final PBUInt32Field result = new PBUInt32Field(1);
        public final SplashScreenInfo splash_screen = new SplashScreenInfo().withTag(2);
    }
}
