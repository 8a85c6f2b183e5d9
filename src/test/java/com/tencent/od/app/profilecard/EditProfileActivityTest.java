package com.tencent.od.app.profilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.hyandod.Host;
import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.pluginHelper.LoginLauncher;
import com.tencent.resources.ResourceIds;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing the own profile from the own card (the hall's avatar opens it): the edit goes to the
 * servers as one profile update (20102); a nickname that another user holds is refused and keeps
 * the screen, a free one is taken, closes the screen and shows on the card; the address, untouched,
 * stays as the servers keep it. A picture that the phone's camera takes (拍照), cropped, goes to
 * the image CGI as the avatar, and so does one of its album, which the card then shows.
 */
@RunWith(RobolectricTestRunner.class)
// The od half starts as it would in its own ":od" process; its own sandbox keeps the state its
// start-up leaves (the server environment read once, loggers, activity stack) from other tests.
@Config(instrumentedPackages = "com.tencent.od")
public class EditProfileActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    @After
    public void close() throws Exception {
        Host.closeOd();
    }

    static EditProfileActivity save(String nickname) throws Exception {
        ShadowToast.reset();
        EditProfileActivity edit = Host.find(EditProfileActivity.class);
        Host.type(edit, ResourceIds.Id.nickname_text, nickname);
        Host.tap(edit, ResourceIds.Id.ivTitleBtnRight);
        assertTrue(Host.runUntil(10000, "10001", () -> ShadowToast.getLatestToast() != null));
        return edit;
    }

    @Test
    public void aTakenPictureAndOneOfTheAlbumCroppedBecomeTheAvatar() throws Exception {
        final ProfileActivity card = ProfileActivityTest.own("10002", "阿木");
        Host.tap(card, ResourceIds.Id.tvEdit);
        assertTrue(Host.runUntil(10000, "10002", () -> Host.find(EditProfileActivity.class) != null));
        final UserProfile kept = Host.standIn.sessions.od.profiles.get(10002L);
        // 拍照: the camera's picture, cropped, is uploaded as the avatar; then one of the album
        Host.tap(Host.find(EditProfileActivity.class), ResourceIds.Id.item_avatar);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.photograph_btn));
        crop();
        assertTrue(Host.runUntil(10000, "10002", () -> Host.standIn.sessions.od.images.containsKey(kept.avatar)));
        final String taken = kept.avatar;
        Host.tap(Host.find(EditProfileActivity.class), ResourceIds.Id.item_avatar);
        ProfileActivityTest.pickFromAlbum();
        crop();
        assertTrue(Host.runUntil(10000, "10002", () -> !taken.equals(kept.avatar) && Host.standIn.sessions.od.images.containsKey(kept.avatar)));
        Host.back(Host.find(EditProfileActivity.class));
        assertTrue(Host.runUntil(10000, "10002", () -> Host.top() == card
                && ProfileActivityTest.showsPicked((ImageView) card.findViewById(ResourceIds.Id.imgAvatar))));
    }

    /** The crop shows the picture, and its finish uploads it as the avatar. */
    static void crop() throws Exception {
        assertTrue(Host.runUntil(10000, "10002", () -> Host.find(PhotoCropActivity.class) != null
                && ((ViewGroup) Host.find(PhotoCropActivity.class).findViewById(ResourceIds.Id.photocrop_rootview)).getChildCount() == 2));
        Host.tap(Host.find(PhotoCropActivity.class), ResourceIds.Id.ivTitleBtnRight);
    }

    @Test
    public void aTakenNicknameIsRefusedAndAFreeOneIsSavedAndShown() throws Exception {
        assertTrue(Host.openOd("10001", hall -> LoginLauncher.startProfile(hall, 10001L), () ->
                Host.find(ProfileActivity.class) != null && "晴天".equals(ProfileActivityTest.text(Host.find(ProfileActivity.class), ResourceIds.Id.tvNickName))));
        Host.tap(Host.find(ProfileActivity.class), ResourceIds.Id.tvEdit);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(EditProfileActivity.class) != null));
        UserProfile kept = Host.standIn.sessions.od.profiles.get(10001L);
        String address = kept.province + "-" + kept.city + "-" + kept.district;

        assertFalse(save("阿木").isFinishing());
        assertEquals("该昵称已存在，请重新输入昵称！", ShadowToast.getTextOfLatestToast());

        assertTrue(save("Lily").isFinishing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // the address was not touched: the servers keep it as it was
        assertEquals(address, kept.province + "-" + kept.city + "-" + kept.district);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(EditProfileActivity.class) == null
                && "Lily".equals(ProfileActivityTest.text(Host.find(ProfileActivity.class), ResourceIds.Id.tvNickName))));
    }
}
