package com.tencent.od.app.profilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.tencent.jungle.love.proto.nano.UserInfoRequest;
import com.tencent.od.app.newloginprocess.core.cschannel.CSServer;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing the own profile: the edit goes to the server as one profile update (20102); what it
 * answers decides whether the change is taken and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
// The od half starts as it would in its own ":od" process; its own sandbox keeps the state its
// start-up leaves (the server environment read once, loggers, activity stack) from other tests.
@Config(instrumentedPackages = "com.tencent.od")
public class EditProfileActivityTest {
    final CSServer server = new CSServer(10001);

    @After
    public void stopServing() {
        server.close();
    }

    ActivityController<EditProfileActivity> save(String nickname) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)
                .putExtra(EditProfileActivity.extraUin, 10001L);
        ActivityController<EditProfileActivity> controller = Robolectric.buildActivity(EditProfileActivity.class, intent).setup();
        ((EditText) controller.get().findViewById(ResourceIds.Id.nickname_text)).setText(nickname);
        controller.get().findViewById(ResourceIds.Id.ivTitleBtnRight).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return controller;
    }

    @Test
    public void aTakenEditChangesTheProfileAndARefusedNameKeepsTheScreen() throws Exception {
        server.errors.put(20102, 33011);
        ActivityController<EditProfileActivity> refused = save("Taken");
        assertEquals("该昵称已存在，请重新输入昵称！", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.get().isFinishing());
        UserInfoRequest sent = UserInfoRequest.parseFrom(server.lastBody(20102));
        assertEquals("Taken", sent.profile.nickname);
        assertEquals(10001L, sent.userIds[0]);
        refused.destroy();

        ShadowToast.reset();
        server.errors.remove(20102);
        server.answers.put(20102, new byte[0]);
        ActivityController<EditProfileActivity> taken = save("Lily");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(taken.get().isFinishing());
        assertEquals("Lily", KernelFacade.getLoginUserInfo().getNickname());
        taken.destroy();
    }
}
