package com.tencent.od.app.profilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.hyandod.Host;
import com.tencent.od.app.adore.AdoreListActivity;
import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;
import com.tencent.pluginHelper.LoginLauncher;
import com.tencent.resources.ResourceIds;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The profile card as the hy half opens it (LoginLauncher.startProfile with a QQ number, as the
 * anchor card does): after the od login, the card shows what the servers keep of the user (20101
 * by the uid that 3011 maps the number to), and the follow button follows him (20301); a number
 * without an account fails to load. A user's adore page adores him (6224, 3208), which the own
 * adore list (3205) then shows, with whether he is followed and, when he is, the room he sits in.
 * The own card's photo book lists the photos (20201), takes a picture of the phone's album and
 * one of its camera (the image CGI) and its viewer deletes one (20202); its
 * followed users, favourite rooms and history open their pages, and the history's clear (the clear
 * CGI) loads its page again.
 */
@RunWith(RobolectricTestRunner.class)
// The od half starts as it would in its own ":od" process; its own sandbox keeps the state its
// start-up leaves (the server environment read once, loggers, activity stack) from other tests.
@Config(instrumentedPackages = "com.tencent.od")
public class ProfileActivityTest {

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

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theAnchorsCardShowsHisProfileAndTheFollowButtonFollowsHim() throws Exception {
        assertTrue(Host.openOd("10001", hall -> LoginLauncher.startProfile(hall, 20002), () ->
                Host.find(ProfileActivity.class) != null && !text(Host.find(ProfileActivity.class), ResourceIds.Id.tvNickName).isEmpty()));
        final ProfileActivity card = Host.find(ProfileActivity.class);
        assertEquals("阿杰", text(card, ResourceIds.Id.tvNickName));
        assertEquals("ID:202", text(card, ResourceIds.Id.tvUserShortId));
        assertTrue(text(card, ResourceIds.Id.tvProfile), text(card, ResourceIds.Id.tvProfile).endsWith("男 176cm "));
        assertEquals(card.getString(ResourceIds.Str.profile_subscribe), text(card, ResourceIds.Id.btnSubscribe));

        Host.tap(card, ResourceIds.Id.btnSubscribe);
        assertTrue(Host.runUntil(10000, "10001", () ->
                card.getString(ResourceIds.Str.profile_unsubscrible).equals(text(card, ResourceIds.Id.btnSubscribe))));
    }

    @Test
    public void theCardOfANumberWithoutAnAccountFailsToLoad() throws Exception {
        assertTrue(Host.openOd("10001", hall -> LoginLauncher.startProfile(hall, 10009), () ->
                Host.find(ProfileActivity.class) != null && Host.find(ProfileActivity.class).findViewById(ResourceIds.Id.tvLoadFailureTips).isShown()));
        assertEquals("加载失败，点击重试", text(Host.find(ProfileActivity.class), ResourceIds.Id.tvLoadFailureTips));
    }

    /** The account's own card, as the hy hall's avatar opens it, once it shows his nickname. */
    static ProfileActivity own(String account, String nickname) throws Exception {
        assertTrue(Host.openOd(account, hall -> LoginLauncher.startProfile(hall, Long.parseLong(account)), () ->
                Host.find(ProfileActivity.class) != null && nickname.equals(text(Host.find(ProfileActivity.class), ResourceIds.Id.tvNickName))));
        return Host.find(ProfileActivity.class);
    }

    /** From the photo dialog that the screen shows: the album, whose recent pictures' album gives its newest (blue). */
    static void pickFromAlbum() throws Exception {
        Host.tap(ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.selectfromalbum_btn));
        assertTrue(Host.runUntil(10000, "", () -> Host.find(AlbumListActivity.class) != null));
        ListView albums = (ListView) Host.find(AlbumListActivity.class).findViewById(ResourceIds.Id.album_list);
        View recent = Host.scrollTo(albums, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("最近照片 (3)"));
        assertTrue(recent.isShown());
        albums.performItemClick(recent, 0, 0);
    }

    /** True when the view shows the album's newest picture, one of blue. */
    static boolean showsPicked(ImageView view) {
        int pixel = view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1) : 0;
        return Color.red(pixel) < 0x20 && Color.green(pixel) < 0x20 && Color.blue(pixel) > 0xe0;
    }

    /** The photo book's photos, once it shows them. */
    static RecyclerView photos() throws Exception {
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(PhotoBookActivity.class) != null
                && ((RecyclerView) Host.find(PhotoBookActivity.class).findViewById(ResourceIds.Id.photobookView)).getAdapter().getItemCount() > 0));
        return (RecyclerView) Host.find(PhotoBookActivity.class).findViewById(ResourceIds.Id.photobookView);
    }

    @Test
    public void theOwnPhotoBookShowsThePhotosAndTheViewerDeletesOne() throws Exception {
        ProfileActivity card = own("10001", "晴天");
        Host.tap(card, ResourceIds.Id.panelPhotos);
        RecyclerView book = photos();
        assertEquals(2, book.getAdapter().getItemCount());
        Host.tap(book.getChildAt(0));
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(PhotoViewActivity.class) != null));
        PhotoViewActivity viewer = Host.find(PhotoViewActivity.class);
        Host.tap(viewer, ResourceIds.Id.delete_photo_btn);
        final ViewPager shown = (ViewPager) Host.find(viewer.getWindow().getDecorView(), v -> v instanceof ViewPager);
        assertTrue(Host.runUntil(10000, "10001", () -> shown.getAdapter().getCount() == 1));
        // the servers keep the other: the book, opened again, shows it
        viewer.finish();
        Host.find(PhotoBookActivity.class).finish();
        assertTrue(Host.runUntil(10000, "10001", () -> Host.top() == card));
        Host.tap(card, ResourceIds.Id.panelPhotos);
        assertEquals(1, photos().getAdapter().getItemCount());
    }

    @Test
    public void anAlbumPictureAndATakenOneGoToThePhotoBook() throws Exception {
        ProfileActivity card = own("10002", "阿木");
        Host.tap(card, ResourceIds.Id.panelPhotos);
        assertTrue(Host.runUntil(10000, "10002", () -> Host.find(PhotoBookActivity.class) != null
                && Host.find(PhotoBookActivity.class).findViewById(ResourceIds.Id.tvEmptyTips).isShown()));
        Host.tap(Host.find(PhotoBookActivity.class), ResourceIds.Id.ivTitleBtnRight);
        pickFromAlbum();
        RecyclerView book = photos();
        assertEquals(1, book.getAdapter().getItemCount());
        assertTrue(Host.standIn.sessions.od.images.containsKey(Host.standIn.sessions.od.photos.get(10002L).get(0)));
        assertTrue(Host.runUntil(10000, "10002", () -> showsPicked((ImageView) Host.find(book.getChildAt(0), v -> v instanceof ImageView))));
        // 拍照: the camera's picture goes to the photo book too
        Host.tap(Host.find(PhotoBookActivity.class), ResourceIds.Id.ivTitleBtnRight);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(ResourceIds.Id.photograph_btn));
        assertTrue(Host.runUntil(10000, "10002", () -> Host.standIn.sessions.od.photos.get(10002L).size() == 2
                && Host.standIn.sessions.od.images.containsKey(Host.standIn.sessions.od.photos.get(10002L).get(1))));
    }

    @Test
    public void adoringAUserCountsAndTheOwnAdoreListShowsHim() throws Exception {
        assertTrue(Host.openOd("10001", hall -> LoginLauncher.startProfile(hall, 30002), () ->
                Host.find(ProfileActivity.class) != null && "小鹿".equals(text(Host.find(ProfileActivity.class), ResourceIds.Id.tvNickName))));
        Host.tap(Host.find(ProfileActivity.class), ResourceIds.Id.btnAdoreCount);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(AdoreHeActivity.class) != null
                && Host.find(AdoreHeActivity.class).findViewById(ResourceIds.Id.iAdoreHePanel).findViewById(ResourceIds.Id.btnLove).isEnabled()));
        View mine = Host.find(AdoreHeActivity.class).findViewById(ResourceIds.Id.iAdoreHePanel);
        Host.tap(mine.findViewById(ResourceIds.Id.btnLove));
        assertTrue(Host.runUntil(10000, "10001", () -> "喜欢成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", ((TextView) mine.findViewById(ResourceIds.Id.tvAdoreCount)).getText().toString());

        // she adores him too, as the servers keep it
        Host.standIn.sessions.od.adores.add(new long[]{30002, 10001, System.currentTimeMillis(), 1});
        LoginLauncher.startProfile(Host.top(), 10001L);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.top() instanceof ProfileActivity && "晴天".equals(text(Host.top(), ResourceIds.Id.tvNickName))));
        Host.tap(Host.top(), ResourceIds.Id.panelAdore);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(AdoreListActivity.class) != null
                && texts(Host.find(AdoreListActivity.class)).contains("小鹿")));
        // her row tells that 10001 does not follow her
        assertTrue(texts(Host.find(AdoreListActivity.class)).contains("关注"));
        assertFalse(texts(Host.find(AdoreListActivity.class)).contains("已关注"));
        // the list's other tab shows her, who adores him too, and her row's button opens her card
        final AdoreListActivity list = Host.find(AdoreListActivity.class);
        Host.tap(list, ResourceIds.Id.tvAdoreMe);
        Host.settle(list);
        assertTrue(Host.runUntil(10000, "10001", () -> Collections.frequency(texts(list), "小鹿") == 2));
        Host.tap(Host.find(list.getWindow().getDecorView(), v -> v.getId() == ResourceIds.Id.btnILoveHe && v.isShown()));
        assertTrue(Host.runUntil(10000, "10001", () -> Host.top() instanceof ProfileActivity && "小鹿".equals(text(Host.top(), ResourceIds.Id.tvNickName))));

        // followed, her row tells it and the room she sits in
        final ProfileActivity hers = (ProfileActivity) Host.top();
        Host.tap(hers, ResourceIds.Id.btnSubscribe);
        assertTrue(Host.runUntil(10000, "10001", () ->
                hers.getString(ResourceIds.Str.profile_unsubscrible).equals(text(hers, ResourceIds.Id.btnSubscribe))));
        LoginLauncher.startProfile(hers, 10001L);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.top() instanceof ProfileActivity && "晴天".equals(text(Host.top(), ResourceIds.Id.tvNickName))));
        Host.tap(Host.top(), ResourceIds.Id.panelAdore);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.top() instanceof AdoreListActivity
                && texts(Host.top()).containsAll(Arrays.asList("已关注", "周五交友夜"))));
    }

    /** The texts that the screen's views show. */
    static List<String> texts(Activity screen) {
        return Host.texts(screen.getWindow().getDecorView());
    }

    /** The address that the screen's page last loaded. */
    public static String page(Activity screen) {
        return Shadows.shadowOf((WebView) Host.find(screen.getWindow().getDecorView(), v -> v instanceof WebView)).getLastLoadedUrl();
    }

    @Test
    public void theOwnCardsFollowedUsersFavouriteRoomsAndHistoryOpenTheirPagesAndTheHistoryClears() throws Exception {
        ProfileActivity card = own("10001", "晴天");
        Host.tap(card, ResourceIds.Id.tvSubscribeUser);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(RelationActivity.class) != null
                && String.valueOf(page(Host.find(RelationActivity.class))).contains("subscribe_users_list")));
        Host.find(RelationActivity.class).finish();
        assertTrue(Host.runUntil(10000, "10001", () -> Host.top() == card));
        Host.tap(card, ResourceIds.Id.tvFavoriteRoom);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(FavouriteActivity.class) != null
                && String.valueOf(page(Host.find(FavouriteActivity.class))).contains("favorite_rooms_list")));
        Host.find(FavouriteActivity.class).finish();
        assertTrue(Host.runUntil(10000, "10001", () -> Host.top() == card));
        Host.tap(card, ResourceIds.Id.tvHistory);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(HistoryActivity.class) != null
                && String.valueOf(page(Host.find(HistoryActivity.class))).contains("history_rooms_list")));
        HistoryActivity history = Host.find(HistoryActivity.class);
        WebView web = (WebView) Host.find(history.getWindow().getDecorView(), v -> v instanceof WebView);

        // the page tells that it lists rooms: the clear button shows, and a clear loads the page again
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://history/show?history=1");
        assertEquals(View.VISIBLE, history.findViewById(ResourceIds.Id.ivTitleTextRight).getVisibility());
        web.loadUrl("about:blank");
        Host.tap(history, ResourceIds.Id.ivTitleTextRight);
        assertTrue(Host.runUntil(5000, "10001", () -> dialog(history) != null));
        Host.tap(dialog(history).getView().findViewById(ResourceIds.Id.button_positive));
        assertTrue(Host.runUntil(10000, "10001", () -> page(history).contains("history_rooms_list")));
    }

    public static CommonDialog dialog(Activity screen) {
        for (android.app.Fragment fragment : screen.getFragmentManager().getFragments()) {
            if (fragment instanceof CommonDialog && fragment.getView() != null) {
                return (CommonDialog) fragment;
            }
        }
        return null;
    }
}

