/*
 * Builds the album list for a media picker from the Android MediaStore. Image and video rows are
 * grouped into per-bucket albums by queryImageBuckets and queryVideoBuckets, and getAlbums merges
 * the two lists. getAlbums then moves camera folders to the front and prepends a "recent"
 * pseudo-album built by getRecentAlbum from the newest images or videos. The result is written
 * into the shared albums field, which every getAlbums call clears and refills. A limited call is a
 * first pass that either reruns itself unlimited or swaps its placeholder recent album for a real
 * one.
 */
package com.tencent.od.app.profilecard.photo.misc;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.od.app.dialog.BitmapUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class AlbumListHelper
{
	/**
	 * Used as the Context for every ContentResolver query that getAlbums starts.
	 */
	private Activity activity;
	/**
	 * Holds the result of the most recent getAlbums call; getAlbums returns this list itself, so
	 * callers share it and a later call clears it.
	 */
	private List<AlbumBucket> albums = new ArrayList<AlbumBucket>();
	/**
	 * Decides whether images and/or videos are queried, and which mime types are dropped; when
	 * null, getAlbums queries nothing.
	 */
	private MediaSelector selector;
	/**
	 * MAX(_id) gives each bucket its highest media id, which becomes the cover id, and
	 * COUNT(_data) gives the number of items in the bucket.
	 */
	private static final String[] imageBucketProjection = { "bucket_id", "bucket_display_name", "MAX(_id) as _id", "date_modified", "_data", "orientation", "mime_type", "COUNT(_data) as count" };
	private static final String[] videoBucketProjection;
	private static final String[] videoProjection;

	private static final ColorDrawable placeholderDrawable = new ColorDrawable(0x80555555);
	static String[] imageProjection;

	static
	{
		// The width column is requested only from API 16 onward, the same condition under which
		// getRecentImageAlbum asks fillImageList to read "width".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imageProjection = new String[] { "_id", "_data", "mime_type", "date_modified", "orientation", "_size", "width" };
		}else {
			imageProjection = new String[] { "_id", "_data", "mime_type", "date_modified", "orientation", "_size" };
		}
		videoProjection = new String[] { "_id", "_data", "duration", "date_modified", "mime_type", "_size" };
		videoBucketProjection = new String[] { "bucket_id", "bucket_display_name", "MAX(_id) as _id", "date_modified", "_data", "mime_type", "COUNT(_data) as count" };
	}
	
	public AlbumListHelper(Activity activity, MediaSelector selector) {
		this.activity = activity;
		this.selector = selector;
	}

	/**
	 * Returns one AlbumBucket per image folder, newest first. It returns null if the resolver
	 * gives no cursor, and on an exception it returns whatever was collected so far (possibly
	 * null).
	 */
	private static List<AlbumBucket> queryImageBuckets(Context context, int limit)
	{
		List<AlbumBucket> buckets = null;

		Cursor cursor = null;
		try
		{
			Uri uri;
			// A negative limit queries everything; otherwise the value is passed as the "limit"
			// query parameter, e.g. limit 5 appends limit=5 to the content URI.
			if (limit<0) {
				uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			else {
				Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
				builder.appendQueryParameter("limit", String.valueOf(limit));
				uri = builder.build();
			}
			// The unbalanced parentheses rely on the selection being wrapped in parentheses by the
			// provider. The text after ')' therefore becomes GROUP BY on column 1 (bucket_id), so
			// each cursor row is one folder.
			cursor = context.getContentResolver().query(uri, imageBucketProjection, "_size>0 and (mime_type='image/jpeg' or mime_type='image/gif' or mime_type='image/bmp' or mime_type='image/png')) GROUP BY (1", null, "date_modified DESC");
			if (cursor == null) {
				return null;
			}
			buckets = new LinkedList<AlbumBucket>();
			int idx_bucket_id = cursor.getColumnIndex("bucket_id");
			int idx_bucket_display_name = cursor.getColumnIndex("bucket_display_name");
			int idx_data = cursor.getColumnIndex("_data");
			int idx_date_modified = cursor.getColumnIndex("date_modified");
			int idx__id = cursor.getColumnIndex("_id");
			int idx_orientation = cursor.getColumnIndex("orientation");
			int idx_mime_type = cursor.getColumnIndex("mime_type");
			int idx_count = cursor.getColumnIndex("count");
			while (cursor.moveToNext())
			{
				String bucket_id = cursor.getString(idx_bucket_id);
				String bucket_display_name = cursor.getString(idx_bucket_display_name);
				// Rows without a bucket id or display name are skipped, so every bucket has a
				// non-empty id, which the merge in getAlbums compares with equals.
				if (TextUtils.isEmpty(bucket_id) || TextUtils.isEmpty(bucket_display_name))
					continue;
				String data = cursor.getString(idx_data);
				long date_modified = cursor.getLong(idx_date_modified);
				AlbumBucket album = new AlbumBucket();
				album.name = bucket_display_name;
				album.id = bucket_id;
				album.dateModified = date_modified;
				// The cover item already exists inside a new AlbumBucket and is filled in place
				// rather than replaced.
				MediaItem firstItem = album.cover;
				firstItem.path = data;
				firstItem.id = cursor.getLong(idx__id);
				firstItem.dateModified = date_modified;
				firstItem.orientation = cursor.getInt(idx_orientation);
				firstItem.mimeType = cursor.getString(idx_mime_type);
				album.count = cursor.getInt(idx_count);
				buckets.add(album);
			}
			return buckets;
		}
		catch (Exception e)
		{
			Log.d("AlbumListHelper", "queryImageBuckets(), query failed", e);
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
		return buckets;
	}

	/**
	 * Mirrors queryImageBuckets for videos. The projection has no orientation column, so video
	 * covers keep the default orientation.
	 */
	private static List<AlbumBucket> queryVideoBuckets(Context context, int limit)
	{
		List<AlbumBucket> buckets = null;

		Cursor cursor = null;
		try
		{
		    Uri uri;
		    if (limit<0) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		    }
		    else {
			Uri.Builder builder = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon();
			builder.appendQueryParameter("limit", String.valueOf(limit));
			uri = builder.build();
		    }
			// The same grouping trick as the image query, restricted to video/mp4 files with a
			// non-zero size.
			cursor = context.getContentResolver().query(uri, videoBucketProjection, "_size>0 and mime_type='video/mp4') GROUP BY (1", null, "date_modified DESC");
			if (cursor == null)
				return null;
			buckets = new LinkedList<AlbumBucket>();
			int idx_bucket_id = cursor.getColumnIndex("bucket_id");
			int idx__id = cursor.getColumnIndex("_id");
			int idx_bucket_display_name = cursor.getColumnIndex("bucket_display_name");
			int idx_data = cursor.getColumnIndex("_data");
			int idx_date_modified = cursor.getColumnIndex("date_modified");
			int idx_mime_type = cursor.getColumnIndex("mime_type");
			int idx_count = cursor.getColumnIndex("count");
			
			while (cursor.moveToNext())
			{
				String bucket_id = cursor.getString(idx_bucket_id);
				String bucket_display_name = cursor.getString(idx_bucket_display_name);
				// Buckets with an empty id or name are skipped here too, keeping ids non-null for
				// the merge in getAlbums.
				if (TextUtils.isEmpty(bucket_id) || TextUtils.isEmpty(bucket_display_name))
					continue;
				long date_modified = cursor.getLong(idx_date_modified);
				
			    AlbumBucket album = new AlbumBucket();
			    album.name = bucket_display_name;
			    album.id = bucket_id;
			    album.dateModified = date_modified;
			    MediaItem firstItem = album.cover;
			    firstItem.path = cursor.getString(idx_data);
			    firstItem.id = cursor.getLong(idx__id);
			    firstItem.dateModified = date_modified;
			    firstItem.mimeType = cursor.getString(idx_mime_type);
			    album.count = cursor.getInt(idx_count);
			    buckets.add(album);
			}
			return buckets;
		}
		catch (Exception e) {
			Log.d("AlbumListHelper", "queryVideoBuckets(), query failed", e);
		}
		finally	{
				if (cursor != null) {
					cursor.close();
				}
		}
		return buckets;
	}

	/**
	 * A limit of -1 means a full query. Any other value runs a limited first pass, which either
	 * calls getAlbums(-1) when a query filled its limit or replaces the recent-album placeholder.
	 * Either way the albums field is returned.
	 */
	public final List<AlbumBucket> getAlbums(int limit)
	{
		List<AlbumBucket> albumList = null;
		List<AlbumBucket> videoBuckets = null;
		AlbumBucket recentAlbum = null;
		boolean limitReached = false;
		if ((selector != null) && (selector.showImage()))
		{
			albumList = queryImageBuckets(activity, limit);
			// A query returning exactly limit buckets probably has more, so the full query is
			// triggered at the end.
			if ((limit != -1) && (albumList != null) && (albumList.size() == limit))
				limitReached = true;
		}
		if ((selector != null) && (selector.showVideo()))
		{
			videoBuckets = queryVideoBuckets(activity, limit);
			if ((limit != -1) && (videoBuckets != null) && (videoBuckets.size() == limit))
				limitReached = true;
		}
		// With both lists null the result stays null; with only one list present that list is used
		// as is; with both, the video buckets are merged into the image list.
		if ((albumList == null) && (videoBuckets == null))
			albumList = null;
		else if ((albumList == null) && (videoBuckets != null))
			albumList = videoBuckets;
		else if ((albumList == null) || (videoBuckets == null));
		else {

		    // merge video buckets into the image buckets: same bucket adds up the count,
		    // otherwise insert before the first older bucket
		    for (AlbumBucket videoBucket : videoBuckets) {
			boolean merged = false;
			// A video bucket whose id matches an existing bucket only adds its count; its cover
			// and date are ignored.
			Iterator<AlbumBucket> sameIdIterator = albumList.iterator();
			while (sameIdIterator.hasNext())
			{
				AlbumBucket existing = sameIdIterator.next();
				if (!existing.id.equals(videoBucket.id))
					continue;
				existing.count += videoBucket.count;
				merged = true;
				break;
			} 
			if (merged)
				continue;
			
			// Image buckets arrive sorted by date_modified descending. Inserting before the first
			// strictly older bucket keeps that order: dates [300, 100] plus a video at 200 give
			// [300, 200, 100], and an equal date goes after.
			boolean inserted = false;
			int position = 0;
			Iterator<AlbumBucket> dateIterator = albumList.iterator();
			while (dateIterator.hasNext()) {
			    AlbumBucket existing = dateIterator.next();
				if (videoBucket.dateModified > existing.dateModified) {
					inserted = true;
					albumList.add(position, videoBucket);
					break;
				} else
					position++;
			}
			
			// A video bucket older than every existing bucket goes at the end.
			if (!inserted) {
			    albumList.add(videoBucket);
			}
		    }
		}

		// The camera reordering and the recent album are applied only to a non-empty list; an
		// empty or null result gets no recent album in this pass.
		if ((albumList != null) && (!albumList.isEmpty()))
		{
			int size = albumList.size();
			for (int index = 0; index < size; index++) {
				AlbumBucket album = albumList.get(index);
				// Each camera folder found at index > 0 is removed and reinserted at 0. Elements
				// after index keep their positions, so none are skipped. For example, [A, Cam1, B,
				// Cam2] becomes [Cam1, A, B, Cam2] and then [Cam2, Cam1, A, B].
				if (index > 0) {
					boolean isCameraAlbum;
					if (album.name !=null) {

						String camera_or_100media = album.name.toLowerCase();

						if (camera_or_100media.equalsIgnoreCase("camera")) {
							isCameraAlbum = true;
						} else if (camera_or_100media.equalsIgnoreCase("100media")) {
							isCameraAlbum = true;
						} else {
							isCameraAlbum = false;
						}

					} else {
						isCameraAlbum = false;
					}
					if (isCameraAlbum) {
						albumList.remove(album);
						albumList.add(0, album);
					}
				}
				
			}

			// Only a full query pays for the recent-album scan here. A limited pass inserts a
			// placeholder with the same "$RecentAlbumId" id and an empty cover, which the code
			// below replaces.
			if (isFullQuery(limit)) {
				recentAlbum = getRecentAlbum(activity, this.selector);
			} else {
				recentAlbum = new AlbumBucket();
				recentAlbum.id = "$RecentAlbumId";
				recentAlbum.name = "最近照片";
				recentAlbum.cover = new MediaItem();
			}
			
			albumList.add(0, recentAlbum);
		}
		
		if (albumList != null) {
		    for (int i = 1; i<albumList.size(); i++) {
			AlbumBucket album = albumList.get(i);
		    }
		}
		
		// The field is refilled rather than reassigned, so a list returned by an earlier call sees
		// the new content.
		albums.clear();
		if (albumList != null)
			albums.addAll(albumList);
		if (limit != -1) {
			if (limitReached) {
				// The recursive full query refills the same albums field, so the return below
				// yields the full list.
				getAlbums(-1);
			} else {
				// With no limit reached the limited result is kept, and the real recent album goes
				// into slot 0: it replaces the placeholder, is inserted before other albums, or
				// becomes the only entry of an empty list.
				recentAlbum = getRecentAlbum(activity, this.selector);
				if (albums != null) {
					if (albums.isEmpty()) {
						albums.add(recentAlbum);
					} else if (albums.get(0).id
							.equals("$RecentAlbumId")) {
						albums.set(0, recentAlbum);
					} else {
						albums.add(0, recentAlbum);
					}
				}
			}
		}
		return  albums;
	}

	private static boolean isFullQuery(int limit)
	{
		return limit == -1;
	}

	/**
	 * On API 16+ it scans at most 100 of the newest images, grouped by path and filtered by size
	 * and width. Older APIs scan up to 600 images and measure each one through fillImageList. On
	 * any exception the album keeps its defaults.
	 */
	private static AlbumBucket getRecentImageAlbum(Context context, MediaSelector mediaSelector)
	{
		AlbumBucket recentAlbum = new AlbumBucket();
		recentAlbum.id = "$RecentAlbumId";
		recentAlbum.name = "最近照片";
		String[] selectionArgs;
		int hasWidthColumn = 0;
		if (Build.VERSION.SDK_INT >= 16) {
			hasWidthColumn = 1;
		} else {
			hasWidthColumn = 0;
		}
		
		Cursor cursor = null;
		if (hasWidthColumn!=0) {
			try
			{
				// The selection arguments bind to _size > 0 and width >= 200, so the query already
				// drops images whose stored width is under 200.
				selectionArgs = new String[] { "0", "200", "200" };
				Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
				builder.appendQueryParameter("limit", "100");
			    
				cursor = context.getContentResolver()
				    .query(builder.build(), imageProjection, "_size>? and (width>=? or width>=? )) GROUP BY (_data", selectionArgs, "_id DESC");

				// A null cursor throws here and falls into the catch, leaving count at 0.
				int imageCount = cursor.getCount();
				ArrayList<MediaItem> list = null;
				// With a selector, the count is the number of files that pass fillImageList (at
				// most 100), not the raw row count.
				if (mediaSelector != null) {
					list = new ArrayList<MediaItem>();
					fillImageList(cursor, list, true, mediaSelector);
					imageCount = list.size();
				}
				recentAlbum.count = imageCount;
				if (imageCount > 0) {
					if (mediaSelector != null) {
						recentAlbum.cover = list.get(0);
					} else {
						// Without a selector, the cover is the first row naming an existing file,
						// or a default MediaItem if none does.
						recentAlbum.cover = firstExistingImage(cursor);
					}
				}
			}
			catch (Exception e) {
				Log.e("AlbumListHelper", e.getMessage(),
						e);
			} finally {
				if (cursor != null)
					cursor.close();
			}
		} else {

			int realLimit = 600;
			
			Log.d("AlbumListHelper", "realLimit is:" + realLimit);
			ArrayList<MediaItem> arrayList = new ArrayList<MediaItem>();
			try
			{
				Uri.Builder builder = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon();
				builder.appendQueryParameter("limit", "600");

				// GROUP BY _data collapses duplicate rows for the same path; ordering by _id DESC
				// puts the newest insertions first.
				cursor = context.getContentResolver().query(builder.build(), imageProjection, "_size>0) GROUP BY (_data", null, "_id DESC");
				fillImageList(cursor, arrayList, false, mediaSelector);
				recentAlbum.count = arrayList.size();
				if (arrayList.size() > 0) {
					recentAlbum.cover = arrayList.get(0);
					// Only this branch copies the cover's date onto the album.
					recentAlbum.dateModified = recentAlbum.cover.dateModified;
				}
			}
			catch (Exception e) {
				Log.d("AlbumListHelper", e.getMessage(),
						e);
			}
			finally	{
				if (cursor != null)
					cursor.close();
			}
		}
		return recentAlbum;
	}

	/**
	 * Collects up to 100 of the newest videos whose files exist and whose mime type the selector
	 * does not filter. The first of them becomes the cover and their number becomes the count.
	 */
	private static AlbumBucket getRecentVideoAlbum(Context context, MediaSelector mediaSelector)
	{
		AlbumBucket recentAlbum = new AlbumBucket();
		recentAlbum.id = "$RecentAlbumId";
		recentAlbum.name = "最近照片";
		Cursor cursor = null;
		try
		{
			Uri.Builder builder = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon();
			builder.appendQueryParameter("limit", "100");
			Uri uri = builder.build();
			cursor = context.getContentResolver().query(uri, videoProjection, "_size>0) GROUP BY (_data", null, "_id DESC");
			
			// Without a selector this raw row count is used as is, and the cover stays the default
			// item.
			int count = cursor.getCount();
			ArrayList<MediaItem> videoList = null;
			if (mediaSelector != null) {
				if (cursor.getCount() > 0) {
					int idx__id = cursor.getColumnIndexOrThrow("_id");
					int idx_data = cursor.getColumnIndexOrThrow("_data");
					int idx_date_modified = cursor.getColumnIndexOrThrow("date_modified");
					int idx_duration = cursor.getColumnIndexOrThrow("duration");
					int idx_mime_type = cursor.getColumnIndexOrThrow("mime_type");
					int idx__size = cursor.getColumnIndexOrThrow("_size");
					int added = 0;
					videoList = new ArrayList<MediaItem>();
				    while (cursor.moveToNext())
				    {
					String mime_type = cursor.getString(idx_mime_type);
					// A true return from filter removes that mime type from the recent list.
					if ((mediaSelector != null) && (mediaSelector.filter(mime_type))) {
						Log.i("AlbumListHelper", "Filter mime type:" + mime_type);
						continue;
					}

					String path = cursor.getString(idx_data);

					// Rows without a path or whose file is missing are skipped and do not count
					// toward the 100.
					if ((!TextUtils.isEmpty(path)) && new File(path).exists()) {
						long date_modified = cursor.getLong(idx_date_modified);
						MediaItem item = new MediaItem();
						item.id = cursor.getLong(idx__id);
						item.path = path;
						item.mimeType = mime_type;
						item.dateModified = date_modified;
						item.duration = cursor.getLong(idx_duration);
						item.size = cursor.getLong(idx__size);
						videoList.add(item);
						if (++added >= 100)
						    break;
					}
				    }
				}
				// With a selector, the count is the number of usable videos, e.g. 3 rows with one
				// missing file give 2.
				count = videoList == null ? 0 : videoList.size();
			}
			recentAlbum.count = count;
			if ((count > 0) && (videoList != null)) {
				recentAlbum.cover = videoList.get(0);
			}
		}
		catch (Exception e) {
			Log.e("AlbumListHelper", e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return recentAlbum;
	}

	/**
	 * Returns null when there is no selector. Otherwise it picks images whenever the selector
	 * shows images, even if it shows videos too, and falls back to videos only.
	 */
	private static AlbumBucket getRecentAlbum(Context context, MediaSelector mediaSelector)
	{
		AlbumBucket recentAlbum = null;
		if (mediaSelector == null) {}
		else if (mediaSelector.showImage())
			recentAlbum = getRecentImageAlbum(context, mediaSelector);
		else
			recentAlbum = getRecentVideoAlbum(context, mediaSelector);

		return recentAlbum;
		
	}

	/**
	 * Advances the cursor from its current position and returns the first row with a non-empty
	 * path to an existing regular file. If none is found, it returns a MediaItem with default
	 * values.
	 */
	private static MediaItem firstExistingImage(Cursor cursor)
	{
		MediaItem item = new MediaItem();
		int idx_data = cursor.getColumnIndexOrThrow("_data");
		int idx__id = cursor.getColumnIndexOrThrow("_id");
		int idx_date_modified = cursor.getColumnIndexOrThrow("date_modified");
		while (cursor.moveToNext()) {
			String data = cursor.getString(idx_data);
			long id_value = cursor.getLong(idx__id);
			if (data == null || data.length() <= 0)
				continue;
			File file = new File(data);
			if (file.exists() && file.isFile()) {
				item.id = id_value;
				item.path = data;
				item.dateModified = cursor.getLong(idx_date_modified);
				break;
			} else {
				Log.d("AlbumListHelper", "image does not exist,imagePath is:"+ data);
			}
		}
		// The item is returned even when no file matched, so callers cannot tell a match from the
		// default by a null check.
		return item;
	}

	private static void fillImageList(Cursor cursor, List<MediaItem> list, boolean checkWidth, MediaSelector mediaSelector)
	{
		// Collects up to 100 existing images; without a known width the image must be at least 200 px on one side.
		if (cursor.getCount() <= 0) {
			return;
		}
		// added counts only the items put into the list; the method returns as soon as it reaches
		// 100, leaving the cursor mid-way for the caller to close.
		int added = 0;
		
		int idx_mime_type = cursor.getColumnIndexOrThrow("mime_type");
		int idx_data = cursor.getColumnIndexOrThrow("_data");
		int idx__id = cursor.getColumnIndexOrThrow("_id");
		int idx_orientation = cursor.getColumnIndexOrThrow("orientation");
		int idx_date_modified = cursor.getColumnIndexOrThrow("date_modified");
		int idx__size = cursor.getColumnIndexOrThrow("_size");
		int idx_width = 0;
		// The width column is read only when asked for, since the projection includes it only on
		// API 16+.
		if (checkWidth) {
			idx_width = cursor.getColumnIndexOrThrow("width");
		}
		int[] imageSize = new int[2];

		while (cursor.moveToNext())
		{
			 String mime_type = cursor.getString(idx_mime_type);
			// With a null selector every mime type is accepted.
			if ((mediaSelector == null) || (!mediaSelector.filter(mime_type)))
			{
			    
			    String data = cursor.getString(idx_data);
			    // Paths that are empty or name a missing file are skipped without a size check.
			    if (!TextUtils.isEmpty(data)) {
				if (new File(data).exists())
				{
				    
				    long date_modified = cursor.getLong(idx_date_modified);
				    int widthUnknown = 0;
				    // A stored width of 0 counts as unknown, so the file is measured instead.
				    if (checkWidth == true) {
					if (cursor.getInt(idx_width)==0) {
					    widthUnknown = 1;
					} else {
					    widthUnknown = 0;
					}
				    }
				    // With the width unchecked or unknown, the image is measured on disk by
				    // BitmapUtils2.getImageSize, and the 200 px rule applies to the measured size.
				    if ((!checkWidth) || (widthUnknown !=0)) {
					Map<String, Integer> sizeCache = new HashMap<String, Integer>();
					Integer packedSize = sizeCache.get(data);
					
					if (packedSize == null) {
					    int imageWidth = 0;
					    int imageHeight = 0;
					    try {
						Point point = BitmapUtils2.getImageSize(data);
						if (point != null) {
						    imageWidth = point.x;
						    imageHeight = point.y;
						    // Dimensions above 65535 do not fit the 16-bit halves of the packed
						    // int and are not stored.
						    if (imageWidth <= 65535 && imageHeight <= 65535) {
							sizeCache.put(data,
								((point.x << 16) & 0xFFFF0000)
									| (point.y & 0xFFFF));
						    }
						}
					    } catch (OutOfMemoryError e) {
						// size stays unknown and the image is skipped
					    }
					    imageSize[0] = imageWidth;
					    imageSize[1] = imageHeight;
					} else {
					    imageSize[0] = (packedSize.intValue() >> 16) & 0xFFFF;
					    imageSize[1] = packedSize.intValue() & 0xFFFF;
					}
					
					// Either side reaching 200 is enough: a 150x300 image is kept, while 199x199
					// is dropped. A failed or null measurement leaves 0x0 and also drops the
					// image.
					if ((imageSize[0] >= 200) || (imageSize[1] >= 200)) {
					    MediaItem item = new MediaItem();
					    item.id = cursor.getLong(idx__id);
					    item.path = data;
					    item.dateModified = date_modified;
					    item.orientation = cursor.getInt(idx_orientation);
					    item.mimeType = mime_type;
					    item.size = cursor.getLong(idx__size);
					    list.add(item);
						added++;
					}
				    } else {
					    // A known non-zero width is trusted here, because the API 16+ query
					    // already required width >= 200.
					    MediaItem item = new MediaItem();
					    item.id = cursor.getLong(idx__id);
					    item.path = data;
					    item.dateModified = date_modified;
					    item.orientation = cursor.getInt(idx_orientation);
					    item.mimeType = mime_type;
					    item.size = cursor.getLong(idx__size);
					    list.add(item);
						added++;
				    }
				}
			    }
			    if (added >= 100)
				return;
			}
			
		}
	}

}
