/*
 * Manual benchmark screen for logging cost. It builds one fixed GetAnchorGuardianRsp holding nine
 * GuardianInfo entries, and five handlers that take a View each log it, along with two fixed
 * strings, many times through Logger2. Each handler then logs and toasts the elapsed milliseconds.
 * The handlers differ in pass count, log level and formatter, so their timings can be compared. A
 * CounterTask repaints a running count every 500 ms on the main Handler. While a handler's loops
 * run on the main thread the counter cannot advance, and onResume restarts it from zero.
 */
package com.tencent.hy.unittest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.tencent.guardian.pbguardian;
import com.tencent.guardian.pbguardian.GetAnchorGuardianRsp;
import com.tencent.guardian.pbguardian.GuardianInfo;
import com.tencent.huayang.R;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PbLogFormatter;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.mobileqq.pb.ByteStringMicro;

public class TestActivity extends Activity {


    /**
     * Filled once by the static block when the class loads and shared by all instances, so every
     * handler formats exactly the same message.
     */
    public static final GetAnchorGuardianRsp guardianRsp = new GetAnchorGuardianRsp();

    static {
        // result and total are plain values; total is not derived from the nine entries added
        // below.
        guardianRsp.result.set(0);
        guardianRsp.total.set(100);

        // Each entry sets the same six fields: uin, guard value, level, nickname and picture as
        // UTF-8 bytes, and is_online 0. Entries are added in descending guard_value order, from
        // 62816 down to 116.
        GuardianInfo info1 = new GuardianInfo();
        info1.user_uin.set(1145663154L);
        info1.guard_value.set(62816);
        info1.user_level.set(5);
        info1.nick_name.set(ByteStringMicro.copyFromUtf8("TestUser01"));
        info1.user_pic.set(ByteStringMicro.copyFromUtf8("4376ae1e0cf0ccce58aada8c023b1bdceab539fda9085a2229c4cf21f8949939145577a8e5e4b115d98a7ade7dbfc308"));
        info1.is_online.set(0);
        guardianRsp.guardian_info.add(info1);

        GuardianInfo info2 = new GuardianInfo();
        info2.user_uin.set(2066521697L);
        info2.guard_value.set(24474);
        info2.user_level.set(2);
        info2.nick_name.set(ByteStringMicro.copyFromUtf8("TestUser02"));
        info2.user_pic.set(ByteStringMicro.copyFromUtf8("4376ae1e0cf0ccce79644378a156e752514915cd42595958950e43de0ef4986e811e1e6efc21636d38c25b76b3e0a936"));
        info2.is_online.set(0);
        guardianRsp.guardian_info.add(info2);

        GuardianInfo info3 = new GuardianInfo();
        info3.user_uin.set(905490095L);
        info3.guard_value.set(6922);
        info3.user_level.set(6);
        info3.nick_name.set(ByteStringMicro.copyFromUtf8("TestUser03"));
        info3.user_pic.set(ByteStringMicro.copyFromUtf8("da7998d74c4956b9c20d79187ac210225f4332bd4d2ef994f1f6b95ca96d525f"));
        info3.is_online.set(0);
        guardianRsp.guardian_info.add(info3);

        GuardianInfo info4 = new GuardianInfo();
        info4.user_uin.set(764348457L);
        info4.guard_value.set(5523);
        info4.user_level.set(0);
        info4.nick_name.set(ByteStringMicro.copyFromUtf8("TestUser04"));
        info4.user_pic.set(ByteStringMicro.copyFromUtf8("bb4eb33bb3e7cdd9be6e1a76edb3f78c41aeb17eecf2b5fa1eabdf2af3bbab843e65cff2bf71462f"));
        info4.is_online.set(0);
        guardianRsp.guardian_info.add(info4);

        GuardianInfo info5 = new GuardianInfo();
        info5.user_uin.set(513978118L);
        info5.guard_value.set(933);
        info5.user_level.set(2);
        info5.nick_name.set(ByteStringMicro.copyFromUtf8("TestUser05"));
        info5.user_pic.set(ByteStringMicro.copyFromUtf8("99900c3835fe1e379c2b80e00414cf677d51c2cc32f51d5e0508ee2283dd9a5c6b6cf692105231ee"));
        info5.is_online.set(0);
        guardianRsp.guardian_info.add(info5);

        GuardianInfo info6 = new GuardianInfo();
        info6.user_uin.set(455368369L);
        info6.guard_value.set(530);
        info6.user_level.set(5);
        info6.nick_name.set(ByteStringMicro.copyFromUtf8("TestUser06"));
        info6.user_pic.set(ByteStringMicro.copyFromUtf8("07015f1b7f18d772f367bfd6cc5739952bd41856ec8cd722d6228c72c99d39d4a04c8e7f8277a3e0"));
        info6.is_online.set(0);
        guardianRsp.guardian_info.add(info6);

        GuardianInfo info7 = new GuardianInfo();
        info7.user_uin.set(943610487L);
        info7.guard_value.set(286);
        info7.user_level.set(6);
        info7.nick_name.set(ByteStringMicro.copyFromUtf8("TestUser07"));
        info7.user_pic.set(ByteStringMicro.copyFromUtf8("d7cc0605575fe10acd6cd5efacd4da4e3d30f88a4a956b032e518b978a755cc73146fb36cd9d37a4"));
        info7.is_online.set(0);
        guardianRsp.guardian_info.add(info7);

        GuardianInfo info8 = new GuardianInfo();
        info8.user_uin.set(307988261L);
        info8.guard_value.set(139);
        info8.user_level.set(6);
        info8.nick_name.set(ByteStringMicro.copyFromUtf8("TestUser08"));
        info8.user_pic.set(ByteStringMicro.copyFromUtf8("4afa7e44980e618611dc50a5e79960631feb173e946900d38c92c354173702510708164740d4838e"));
        info8.is_online.set(0);
        guardianRsp.guardian_info.add(info8);

        GuardianInfo info9 = new GuardianInfo();
        // This uin is above Integer.MAX_VALUE (2147483647), so it needs the long literal suffix to
        // compile.
        info9.user_uin.set(3492127502L);
        info9.guard_value.set(116);
        info9.user_level.set(4);
        info9.nick_name.set(ByteStringMicro.copyFromUtf8("TestUser09"));
        info9.user_pic.set(ByteStringMicro.copyFromUtf8("4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b"));
        info9.is_online.set(0);
        guardianRsp.guardian_info.add(info9);


    }


    public TextView tipView;
    public Handler handler = new Handler();
    /**
     * Kept so that onResume can remove the pending task before it posts a new one; without the
     * removal, each resume would add another chain repainting every 500 ms.
     */
    private CounterTask counterTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (counterTask != null) {
            handler.removeCallbacks(counterTask);
        }
        // A new task starts with count at 0, so the display restarts on every resume.
        counterTask = new CounterTask();
        handler.post(counterTask);
    }

    /**
     * Each outer pass makes 500 verbose calls with the formatted response, 500 info calls with a
     * fixed string and 500 info calls with a %s argument. 100 passes give 150000 calls, all on the
     * calling thread. PbLogFormatter.format runs before every verbose call because Java evaluates
     * arguments first, so its cost is paid whether or not Logger2 emits verbose output.
     */
    public void onButtonClick(View view) {
        // Wall-clock milliseconds from System.currentTimeMillis, so a clock change during the run
        // would skew the result.
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < 100; ++i) {
            for (int j = 0; j < 500; ++j) {
                Logger2.verbose("TestActivity", "PB Logs %s", PbLogFormatter.format(guardianRsp));
            }
            for (int j = 0; j < 500; ++j) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b");
            }
            for (int j = 0; j < 500; ++j) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b63652 %s 1fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b", "Test");
            }
        }
        long endTime = System.currentTimeMillis();
        Logger2.info("TestActivity", "onButtonClick TimeUsed! %d ms", endTime - startTime);
        UiUtil.showToast("TimeUsed " + (endTime - startTime) + "ms", true);
    }


    /**
     * Same 100 passes and 150000 calls as onButtonClick, but the two fixed-string loops log at
     * debug instead of info, which isolates the effect of the level.
     */
    public void onButton2Click(View view) {
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < 100; ++i) {
            for (int j = 0; j < 500; ++j) {
                Logger2.verbose("TestActivity", "PB Logs %s", PbLogFormatter.format(guardianRsp));
            }
            for (int j = 0; j < 500; ++j) {
                Logger2.debug("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b");
            }
            for (int j = 0; j < 500; ++j) {
                Logger2.debug("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b63652 %s 1fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b", "Test");
            }
        }
        long endTime = System.currentTimeMillis();
        Logger2.info("TestActivity", "onButton2Click TimeUsed! %d ms", endTime - startTime);
        UiUtil.showToast("TimeUsed " + (endTime - startTime) + "ms", true);
    }


    /**
     * 30 passes of three 500-call loops give 45000 calls; the verbose loop builds
     * formatDetailed(...).toString() before each call, which allows a comparison with the plain
     * format used elsewhere.
     */
    public void onButton3Click(View view) {
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < 30; ++i) {
            for (int j = 0; j < 500; ++j) {
                Logger2.verbose("TestActivity", "PB Logs %s", PbLogFormatter.formatDetailed(guardianRsp).toString());
            }
            for (int j = 0; j < 500; ++j) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b");
            }
            for (int j = 0; j < 500; ++j) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b63652 %s 1fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b", "Test");
            }
        }
        long endTime = System.currentTimeMillis();
        Logger2.info("TestActivity", "onButton3Click TimeUsed! %d ms", endTime - startTime);
        UiUtil.showToast("TimeUsed " + (endTime - startTime) + "ms", true);
    }

    /**
     * 30 passes and 45000 calls, all at info, including the formatted response.
     */
    public void onButton4Click(View view) {
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < 30; ++i) {
            for (int j = 0; j < 500; ++j) {
                Logger2.info("TestActivity", "PB Logs %s", PbLogFormatter.format(guardianRsp));
            }
            for (int j = 0; j < 500; ++j) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b");
            }
            for (int j = 0; j < 500; ++j) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b63652 %s 1fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b", "Test");
            }
        }
        long endTime = System.currentTimeMillis();
        Logger2.info("TestActivity", "onButton4Click TimeUsed! %d ms", endTime - startTime);
        UiUtil.showToast("TimeUsed " + (endTime - startTime) + "ms", true);
    }

    /**
     * 30 passes and 45000 calls, all at debug, including the formatted response.
     */
    public void onButton5Click(View view) {
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < 30; ++i) {
            for (int j = 0; j < 500; ++j) {
                Logger2.debug("TestActivity", "PB Logs %s", PbLogFormatter.format(guardianRsp));
            }
            for (int j = 0; j < 500; ++j) {
                Logger2.debug("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b");
            }
            for (int j = 0; j < 500; ++j) {
                Logger2.debug("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b63652 %s 1fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b", "Test");
            }
        }
        long endTime = System.currentTimeMillis();
        Logger2.info("TestActivity", "onButton5Click TimeUsed! %d ms", endTime - startTime);
        UiUtil.showToast("TimeUsed " + (endTime - startTime) + "ms", true);
    }


    /**
     * Repaints tipView and reposts itself on the activity's handler every 500 ms; the chain ends
     * when the activity is finishing or destroyed, or when onResume removes it.
     */
    public final class CounterTask implements Runnable {

        int count = 0;

        @Override
        public void run() {
            // Checked on every tick so the chain stops once the activity is going away instead of
            // updating its view.
            if (!isDestroyed() && !isFinishing()) {
                // Post-increment shows the old value: the first tick displays 0 and the next shows
                // 1 about 500 ms later.
                tipView.setText(String.valueOf(count++));
                handler.postDelayed(this, 500);
            }
        }
    }

}
