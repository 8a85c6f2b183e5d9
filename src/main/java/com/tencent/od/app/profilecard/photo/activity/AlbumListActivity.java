/*
 * Builds the album list once in onCreate and never refreshes it while the activity lives. The
 * helper receives this activity as its MediaSelector, which asks for images only and leaves out
 * every mime type that doesn't start with "image/". Rows are bound by an inline ArrayAdapter. A
 * tap returns a single path through setResult and then finishes the activity.
 */
package com.tencent.od.app.profilecard.photo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.od.app.profilecard.photo.misc.AlbumBucket;
import com.tencent.od.app.profilecard.photo.misc.AlbumListHelper;
import com.tencent.od.app.profilecard.photo.misc.MediaSelector;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker of the profile's avatar and photo wall: lists the phone's picture albums
 * (AlbumListHelper, recent pictures first) with cover and count. Tapping an album picks its cover,
 * the album's newest picture, and returns it under "PhotoConst.PHOTO_PATHS"; MAX_SELECT_PHOTO, the
 * most the caller takes, is at least that one.
 */
public class AlbumListActivity extends TitleBarActivity implements AdapterView.OnItemClickListener, MediaSelector {
    private List<AlbumBucket> albums;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layout.activity_albumlist);
        setTitle(ResourceIds.Str.od_title_album_list);
        albums = new AlbumListHelper(this, this).getAlbums(-1);
        // A null from the helper becomes an empty list, so the adapter and onItemClick need no
        // null checks.
        if (albums == null) {
            albums = new ArrayList<AlbumBucket>();
        }
        ListView list = (ListView) findViewById(ResourceIds.Id.album_list);
        list.setAdapter(new ArrayAdapter<AlbumBucket>(this, ResourceIds.Layout.layout_album_list_item, albums) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row or inflates a new one. The row is not attached here
                // because the ListView adds it itself.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(ResourceIds.Layout.layout_album_list_item, parent, false);
                AlbumBucket album = getItem(position);
                ((TextView) row.findViewById(ResourceIds.Id.album_item_title)).setText(album.name + " (" + album.count + ")");
                ImageLoaderHelper.displayImage(album.cover.path == null ? null : "file://" + album.cover.path,
                        (ImageView) row.findViewById(ResourceIds.Id.album_image));
                return row;
            }
        });
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = albums.get(position).cover.path;
        // Does nothing, and leaves the activity open, for an album without a cover path or when
        // the caller allows zero photos. Without the extra, the limit is 1.
        if (path != null && getIntent().getIntExtra("MAX_SELECT_PHOTO", 1) > 0) {
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(path);
            // The caller must read the result under this same literal key.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("PhotoConst.PHOTO_PATHS", paths));
            finish();
        }
    }

    @Override
    public boolean showImage() {
        return true;
    }

    @Override
    public boolean showVideo() {
        return false;
    }

    @Override
    public boolean filter(String mimeType) {
        // true means "leave out". For example, "image/jpeg" is kept, while "video/mp4" and a null
        // type are dropped.
        return mimeType == null || !mimeType.startsWith("image/");
    }
}
