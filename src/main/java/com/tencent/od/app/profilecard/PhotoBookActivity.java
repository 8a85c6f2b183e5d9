/*
 * Shows one user's photo wall as a two-column staggered grid and, for the logged-in user, lets
 * them add photos from an album or the camera. loadPhotos fetches the list through the PhotoApi
 * plugin, and photoListCallback hands it to updatePhotos. updatePhotos keeps the full paths in
 * photoPaths and gives the adapter thumbnail URLs built from them. An upload runs from
 * onRightClick through the picker or camera to onActivityResult. processPhotos then downscales and
 * saves each image on a worker thread, and back on the main thread the saved files go to
 * PhotoApi.queryUsers. uploadCallback puts each returned URL at the front of the wall, and
 * photo-deleted events remove paths from it.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.od.app.UserUtils;
import com.tencent.od.app.dialog.BitmapUtils2;
import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;
import com.tencent.od.app.profilecard.view.SelectPhotoDialog;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.ODThreads;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.file.FileUtils2;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.resources.ResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as its own item-click listener for the adapter, opening the full-size viewer for a tapped
 * photo.
 */
public class PhotoBookActivity extends TitleBarActivity implements PhotoListAdapter.ItemClickListener {

    private PhotoListAdapter adapter;
    private static final String TAG = PhotoBookActivity.class.getSimpleName();
    private RecyclerView photoRecyclerView;
    private View errorPanel;
    private View loadingView;
    View errorTips;
    private View emptyTips;
    /**
     * True only when userId matches the logged-in user; it stays false when no user is logged in.
     */
    private boolean isSelf;
    private boolean isQqId;
    private long userId;
    private long roomId;
    /**
     * Stops a second fetch from starting; both photoListCallback branches clear it.
     */
    private boolean isLoading;
    /**
     * Thumbnail URLs shown by the adapter, derived from photoPaths; null when photoPaths is null
     * or empty.
     */
    private List<String> thumbnailUrls;
    /**
     * Full photo paths in display order; every change passes through updatePhotos so the two lists
     * stay in step.
     */
    private List<String> photoPaths;

    /**
     * Packs the three extras under the same keys that onCreate reads and onSaveInstanceState
     * writes.
     */
    public static void start(final Activity fromActivity, final boolean isQqId,
                             final long userId, final long roomId) {
        Intent intent = new Intent(fromActivity, PhotoBookActivity.class);
        intent.putExtra("idIsQQ", isQqId);
        intent.putExtra("userId", userId);
        intent.putExtra("roomId", roomId);
        fromActivity.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_photo_book);
        // A restored bundle takes priority over the launch intent; both use identical keys, so
        // either source fills the same fields.
        Bundle bundle = savedInstanceState;
        if (savedInstanceState == null && getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            isQqId = bundle.getBoolean("idIsQQ", false);
            userId = bundle.getLong("userId", 0L);
            roomId = bundle.getLong("roomId", 0L);
            if (KernelFacade.getLoginUserInfo() != null) {
                isSelf = userId == KernelFacade.getLoginUserInfo().getUserId();
            }
        }

        setTitleBarBackground(Color.parseColor("#FF4F72"));
        setRightTextString("\u4e0a\u4f20\u7167\u7247");
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleTop("\u7167\u7247\u5899");
        setTitleBottomVisibility(View.GONE);
        ((TextView) findViewById(ResourceIds.Id.ivTitleTextRight)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        ((TextView) findViewById(ResourceIds.Id.title_top)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19.0f);
        photoRecyclerView = (RecyclerView) findViewById(ResourceIds.Id.photobookView);
        errorPanel = findViewById(ResourceIds.Id.panelLoadingError);
        loadingView = findViewById(ResourceIds.Id.pbLoading);
        errorTips = findViewById(ResourceIds.Id.tvErrorTips);
        emptyTips = findViewById(ResourceIds.Id.tvEmptyTips);
        // Tapping the panel retries only when the error tips are showing, so taps during loading
        // are ignored.
        errorPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (errorTips.getVisibility() == View.VISIBLE) {
                    loadPhotos();
                    return;
                }
            }
        });
        // Two columns; orientation 1 is StaggeredGridLayoutManager.VERTICAL.
        photoRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        photoRecyclerView.addOnScrollListener(new PhotoScrollListener(this));
        // thumbnailUrls is still null here; updatePhotos installs the real list once the fetch
        // returns.
        adapter = new PhotoListAdapter(thumbnailUrls);
        adapter.listener = this;
        photoRecyclerView.setAdapter(adapter);
        // Paired with the unregister in onDestroy so the listener does not outlive the activity.
        ODServices.registerEventWithPriority("photo_deleted_event", 1, eventListener);
        loadPhotos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ODServices.unregisterEvent("photo_deleted_event", eventListener);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("idIsQQ", isQqId);
        outState.putLong("userId", userId);
        outState.putLong("roomId", roomId);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the album picker and 2 from the camera, both started in
        // onRightClick.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                List<String> result;
                if (data != null) {
                    result = data.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
                    // Processing starts only for a non-empty selection with a logged-in user.
                    if ((result != null) && (result.size() > 0) && (KernelFacade.getLoginUserInfo() != null)) {
                        processPhotos(result, false, new PhotoLoadCallback() {
                            @Override
                            public final void onPhotosReady(final List<String> photoList) {
                                ((PhotoApi) ODServices.getPlugin(PhotoApi.class)).queryUsers(photoList, uploadCallback);
                                return;
                            }
                        });
                    }
                }
            } else if (requestCode == 2) {
                // The camera wrote to this fixed path, set as the capture output in onPhotograph,
                // so the result is read back from it.
                String path = FileUtils2.getTakePhotoPath();
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    List<String> urlList = new ArrayList<String>();
                    urlList.add(path);
                    // fromCamera true selects the rotation-aware decode for the captured file.
                    processPhotos(urlList, true, new PhotoLoadCallback() {
                        @Override
                        public final void onPhotosReady(final List<String> photoList) {
                            if (KernelFacade.getLoginUserInfo() != null) {
                                ((PhotoApi) ODServices.getPlugin(PhotoApi.class)).queryUsers(photoList, uploadCallback);
                            }
                            return;
                        }
                    });
                }
            }
        }
    }

    @Override
    protected final void onRightClick() {
        super.onRightClick();
        // The wall holds at most 9 photos: with 7 shown, remaining is 2, and that is the picker's
        // selection cap; with 9 or more a toast is shown instead of the dialog.
        final int remaining = 9 - adapter.getItemCount();
        if (remaining <= 0) {
            Toast.makeText(this, "\u6700\u591a\u53ea\u80fd\u4e0a\u4f209\u5f20\u56fe\u7247\uff0c\u8bf7\u5148\u5220\u9664\u90e8\u5206\u56fe\u7247", Toast.LENGTH_SHORT).show();
            return;
        } else {
            SelectPhotoDialog dialog = new SelectPhotoDialog(this, ResourceIds.Style.OD_Select_Photo_Dialog);
            dialog.setListener(new SelectPhotoDialog.PhotoSelectListener() {
                @Override
                public final void onSelectFromAlbum() {
                    Intent intent = new Intent(PhotoBookActivity.this, AlbumListActivity.class);
                    intent.putExtra("MAX_SELECT_PHOTO", remaining);
                    startActivityForResult(intent, 1);
                    return;
                }

                @Override
                public final void onPhotograph() {
                    // "mounted" is the value of Environment.MEDIA_MOUNTED; without external
                    // storage the camera has nowhere to write.
                    if (!Environment.getExternalStorageState().equals("mounted")) {
                        Toast.makeText(PhotoBookActivity.this, "\u76f8\u673a\u4e0d\u53ef\u7528", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    final String path = FileUtils2.getTakePhotoPath();
                    final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    final File file = new File(path);
                    // Creates the parent directories and an empty file before the capture, so the
                    // camera writes to the same path onActivityResult reads; an IOException is
                    // only printed and the capture still starts.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // "output" is the MediaStore.EXTRA_OUTPUT key, asking the camera to save the
                    // full image to this file.
                    intent.putExtra("output", Uri.fromFile(file));
                    startActivityForResult(intent, 2);
                    return;
                }
            });
            dialog.show();
            return;
        }
    }

    /**
     * 添加到adapter
     */
    private void updatePhotos(final List<String> photos) {
        // Copies into a new LinkedList so the later removals and front inserts never touch the
        // caller's list; null clears the wall.
        if (photos != null) {
            photoPaths = new LinkedList<String>(photos);
        } else {
            photoPaths = null;
        }
        thumbnailUrls = toThumbnailUrls(photoPaths);
        adapter.photoIds = thumbnailUrls;
        adapter.notifyDataSetChanged();
        // The empty hint follows the adapter's count after the refresh.
        emptyTips.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * 加载照片墙
     */
    final void loadPhotos() {
        // A call made while a fetch is in flight does nothing; otherwise the panel switches to its
        // loading state until a callback answers.
        if (!isLoading) {
            isLoading = true;
            errorPanel.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            errorTips.setVisibility(View.GONE);
            ODLog.logDebug(TAG, "getPhotoList() start ... by QQ ? " + isQqId);
            PhotoApi photoApi;
            // isQqId picks fetching by uin or by uid; both paths report to the same
            // photoListCallback.
            if (isQqId) {
                photoApi = ODServices.<PhotoApi> getPlugin(PhotoApi.class);
                photoApi.fetchPhotoListByUin(userId, photoListCallback);
            } else {
                photoApi = ODServices.<PhotoApi> getPlugin(PhotoApi.class);
                photoApi.fetchPhotoListByUid(userId, photoListCallback);
            }
        }
    }

    private void processPhotos(final List<String> photos, final boolean fromCamera, final PhotoLoadCallback callback) {
        // Decoding and writing files happen off the main thread; the saved paths and the caller's
        // callback are posted back to the main thread together.
        ODThreads.postToSubThread(new Runnable() {
            @Override
            public final void run() {
                final List<String> savedPaths = new ArrayList<String>();
                for (String path : photos) {
                    final Bitmap bitmap;
                    if (fromCamera) {
                        // Each image is decoded within 340 by 340 bounds before saving.
                        bitmap = BitmapUtils2.loadRotatedBitmap(path, 340, 340);
                    } else {
                        bitmap = BitmapUtils2.decodeSampledBitmap(path, 340, 340);
                    }
                    // The temp name comes from the source path's hashCode, so the same source
                    // always maps to the same file. Failed saves are skipped, so savedPaths can be
                    // shorter than photos.
                    final String saved = saveBitmap(bitmap, FileUtils2.getTempDir() + path.hashCode() + ".jpg");
                    if (saved != null) {
                        savedPaths.add(saved);
                    }
                }
                ODThreads.runOnMainThread(new PhotoProcessCallback(callback, savedPaths));
            }
        });
    }

    /**
     * Returns an empty file at path, or null for a null path or an IOException. An existing file
     * is deleted and recreated empty. Parent directories are made only when a slash sits inside
     * the path: for "/a/b.jpg" pos is 2 and "/a" is created, while "b.jpg" gives pos -1 and none
     * is made.
     */
    private static File createFile(final String path) {
        File file = null;
        if (path != null) {
            file = new File(path);
            try {
                if (!file.exists()) {
                    final int pos = path.lastIndexOf('/');
                    if ((pos > 0) && (pos < path.length() - 1)) {
                        final File parentDir = new File(path.substring(0, pos));
                        if (!parentDir.exists()) {
                            parentDir.mkdirs();
                        }
                    }
                } else {
                    file.delete();
                }
                file.createNewFile();
            } catch (IOException ex) {
                file = null;
            }
        }
        return file;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 and returns the path, or null when the bitmap is
     * null, the compress fails or the write throws.
     */
    private static String saveBitmap(final Bitmap bm, final String path) {
        String result = null;
        if (bm != null) {
            File file = new File(path);
            FileOutputStream outputStream = null;
            try {
                if (!file.exists()) {
                    createFile(path);
                }

                outputStream = new FileOutputStream(file);
                if (bm.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
                    result = path;
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = null;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ex) {
                    }
                }
                bm.recycle();
            }
        }

        return result;
    }

    /**
     * Turns each path into a thumbnail URL with buildThumbUrl and drops null results. Null or
     * empty input gives null, not an empty list.
     */
    private static List<String> toThumbnailUrls(final List<String> urls) {
        List<String> result = null;
        if (urls != null && urls.size() != 0) {
            result = new LinkedList<String>();
            for (String url : urls) {
                url = UserUtils.buildThumbUrl(url, "qlove_pic", 340);
                if (url != null) {
                    result.add(url);
                }
            }
        }

        return result;
    }

    /**
     * A success replaces the whole wall with the fetched list, a null array clears it, and the
     * loading panel is then hidden.
     */
    private PhotoApi.PhotoListCallback photoListCallback = new PhotoApi.PhotoListCallback() {
        @Override
        public final void onSuccess(final String[] photoList) {
            ODLog.logDebug(TAG,
                    "getPhotoList() success : photoList size = " +
                    (photoList == null ? 0 : photoList.length));
            // The array is copied into a LinkedList because updatePhotos and the later edits need
            // a list.
            updatePhotos(photoList != null ? new LinkedList<String>(Arrays.asList(photoList)) : null);
            isLoading = false;
            errorPanel.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorTips.setVisibility(View.GONE);
        }

        // Leaves the panel visible with the error tips shown, which turns on the tap-to-retry in
        // onCreate.
        @Override
        public final void onError(final int errorCode, final String errorMsg) {
            ODLog.logDebug(TAG,
                    "getPhotoList() failed! errorCode = " +
                    errorCode + ", errorMsg = " + errorMsg);
            isLoading = false;
            errorPanel.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorTips.setVisibility(View.VISIBLE);
        }
    };
    /**
     * 图片删除事件监听
     */
    private EventListener<String[]> eventListener = new EventListener<String[]>() {
        @Override
        public final void onEvent(final String event, final String[] data) {
            ODLog.logDebug(TAG, "\u6536\u5230\u56fe\u7247\u5220\u9664\u4e8b\u4ef6 \uff1a " + ((data != null) && (data.length > 0) ? data[0] : "null"));
            if ((data != null) && (data.length > 0) && (photoPaths != null)) {
                List<String> list = new LinkedList<String>(photoPaths);
                for (String path : data) {
                    list.remove(path);
                }
                updatePhotos(list);
            }

        }
    };

    /**
     * Receives the result of queryUsers for uploaded photos.
     */
    private PhotoApi.UserListCallback uploadCallback = new PhotoApi.UserListCallback() {
        @Override
        public final void onUserId(final String url) {
            ODLog.logDebug(TAG, "\u6536\u5230\u56fe\u7247\u4e0a\u4f20\u6210\u529f\u56de\u8c03 \uff1a " + url);
            List<String> list = new LinkedList<String>();
            if (photoPaths != null) {
                list.addAll(photoPaths);
            }
            // New photos go in front: with photoPaths [a, b], a callback for u gives [u, a, b].
            list.add(0, url);
            updatePhotos(list);
        }

        @Override
        public final void onEmpty() {
            Toast.makeText(PhotoBookActivity.this, "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25~", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public final void onItemClick(final int position) {
        // The position is checked against photoPaths, and the viewer gets the full paths rather
        // than thumbnails, starting at the tapped index.
        if ((photoPaths != null) && (position < photoPaths.size())) {
            Intent intent = new Intent(this, PhotoViewActivity.class);
            final ArrayList<CharSequence> urls = new ArrayList<CharSequence>();
            for (String url : photoPaths) {
                urls.add(url);
            }
            intent.putCharSequenceArrayListExtra("url_list", urls);
            intent.putExtra("current_index", position);
            // Only the wall's owner sees the delete button, and deletes come back through the
            // photo_deleted_event listener.
            if (isSelf) {
                intent.putExtra("show_delete_btn", true);
            } else {
                intent.putExtra("show_delete_btn", false);
            }
            startActivity(intent);
            // Reports the view click with the room and both users' roles after the viewer starts.
            KernelFacade.reportChecked("click", roomId, KernelFacade.getCurrentUserRole(roomId),
                    KernelFacade.getUserRoleInRoom(userId, roomId), "see_photo", null);

        }
    }

    /**
     * Called on the main thread with the paths of the saved temp JPEGs.
     */
    interface PhotoLoadCallback {
        void onPhotosReady(List<String> photos);
    }
}
