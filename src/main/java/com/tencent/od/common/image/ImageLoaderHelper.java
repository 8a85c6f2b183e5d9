/*
 * Wraps Universal Image Loader for the app. A static block builds two display-option presets keyed
 * by colour type. init configures the shared AppImageLoader instance with a disk cache, a thread
 * pool and a downloader that passes every network URL through DebugServer.url. The display methods
 * fetch that same instance, copy preset 0 and add the placeholder images for loading and failure.
 * cancelDisplay stops a pending load for a view.
 */
package com.tencent.od.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.od.base.b.AppImageLoader;
import com.tencent.od.common.file.FileUtils2;
import com.tencent.qt.framework.network.DebugServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ImageLoaderHelper
{
	/** key是color type 0,RGB_565，1,ARGB_8888 */
	private static Map<Integer, DisplayImageOptions> displayOptionsMap = new HashMap<Integer, DisplayImageOptions>();
	static
	{
		//构造配置对象
		displayOptionsMap.clear();
		// Every display method below reads key 0, the RGB_565 preset. It uses 2 bytes per pixel,
		// against 4 bytes for ARGB_8888 under key 1.
		Integer key = 0;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		// EXACTLY decodes the image scaled to the target view's size rather than keeping the full
		// resolution.
		builder.imageScaleType(ImageScaleType.EXACTLY);
		DisplayImageOptions options = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
		displayOptionsMap.put(key, options);

		key = 1;
		builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.imageScaleType(ImageScaleType.EXACTLY);
		options = builder.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		displayOptionsMap.put(key, options);
	}

	/**
	 * 初始化图片加载组件
	 * 
	 * @param context
	 */
	public static void init(Context context)
	{
		File cacheImageDirectory = null;
		if (FileUtils2.isSdCardMounted())
		{
			// When an SD card is mounted, the cache goes in a subfolder of the temp directory,
			// created if it is absent.
			cacheImageDirectory = new File(FileUtils2.getTempDir() + "image_loader_cache/");
			if (!cacheImageDirectory.exists())
			{
				cacheImageDirectory.mkdirs();
			}
		}
		else
		{
			cacheImageDirectory = new File("");
		}
		// Any exception while building or applying the configuration is only printed, so init
		// never throws to its caller.
		try
		{
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
			// Bitmaps held in the memory cache are limited to 480x800. Three loader threads run at
			// priority NORM_PRIORITY - 2, which is 3.
			builder = builder.memoryCacheExtraOptions(480, 800)
					.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2);
			builder.denyCacheImageMultipleSizesInMemory();
			// Cached files are named by the MD5 of the URI and expire after 7*24*3600 = 604800
			// seconds, which is one week. LIFO starts the most recently requested images first.
			builder = builder.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).diskCache(new LimitedAgeDiskCache(cacheImageDirectory, 7 * 24 * 3600)) 
					.diskCacheFileCount(100); //缓存的最大文件数
			builder.defaultDisplayImageOptions(DisplayImageOptions.createSimple());
			// The connect and read timeouts are both 30000 ms. Only network fetches are
			// overridden, so each remote URI is rewritten by DebugServer.url before download.
			builder.imageDownloader(new BaseImageDownloader(context, 30000, 30000) {
				@Override
				protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
					return super.getStreamFromNetwork(DebugServer.url(imageUri), extra);
				}
			});
			ImageLoaderConfiguration config = builder.build();
			AppImageLoader.getInstance().init(config);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 加载图片
	 * @param imageUri 图片地址
	 * @param imageView 显示view
	 */
	public static void displayImage(String imageUri, ImageView imageView)
	{
		displayImage(imageUri, imageView, null, null);
	}

	/**
	 * 加载图片
	 * @param imageUri 图片地址
	 * @param imageView 显示view
	 * @param resId 未加载和加载错误使用的图片
	 */
	public static void displayImage(String imageUri, ImageView imageView, int resId)
	{
		displayImageWithResIds(imageUri, imageView, resId, resId);
	}

	/**
	 * 加载图片
	 * @param imageUri 图片地址
	 * @param imageView 显示view
	 * @param resIdOnLoading 加载时显示的图
	 * @param resIdOnFail 加载失败时显示的图
	 */
	public static void displayImage(String imageUri, ImageView imageView, int resIdOnLoading, int resIdOnFail)
	{
		displayImageWithResIds(imageUri, imageView, resIdOnLoading, resIdOnFail);
	}

	public static void displayImage(String imageUri, ImageView imageView, Drawable drawableOnLoading, Drawable drawableOnFail)
	{
		ImageLoader imageLoader = AppImageLoader.getInstance();
		DisplayImageOptions options = displayOptionsMap.get(0);
		// The static block always stores key 0, so this branch runs. cloneFrom copies the preset,
		// so the shared preset is not changed by each call.
		if(options != null)
		{
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cloneFrom(options);
			builder.showImageOnLoading(drawableOnLoading);
			builder.showImageOnFail(drawableOnFail);
			// An empty or null URI shows the failure drawable.
			builder.showImageForEmptyUri(drawableOnFail);
			options = builder.build();
		}

		imageLoader.displayImage(imageUri, imageView, options, null);
	}

	private static void displayImageWithResIds(String imageUri, ImageView imageView, int resIdOnLoading, int resIdOnFail)
	{
		ImageLoader imageLoader = AppImageLoader.getInstance();
		//选择使用哪个配置
		DisplayImageOptions options = displayOptionsMap.get(0);
		if(options != null)
		{
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cloneFrom(options);
			builder.showImageOnLoading(resIdOnLoading);
			builder.showImageOnFail(resIdOnFail);
			// As in the Drawable overload, an empty URI shows the failure resource.
			builder.showImageForEmptyUri(resIdOnFail);
			options = builder.build();
		}
		imageLoader.displayImage(imageUri, imageView, options, null);
	}

	/**
	 * 取消正在加载显示的任务
	 * @param imageView 
	 */
	public static void cancelDisplay(ImageView imageView)
	{
		ImageLoader imageLoader = AppImageLoader.getInstance();
		imageLoader.cancelDisplayTask(imageView);
	}
}
