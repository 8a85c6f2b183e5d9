/*
 * Static holder for services the host supplies. init stores the WebView builder and the image
 * loader, and their getters throw a RuntimeException carrying NEED_INIT_ERROR while the stored
 * value is null. The server time provider is optional; SealsJNI reads it when native code asks for
 * the current time and falls back to the device clock without it.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.support.annotation.Keep;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.Callable;

@Keep
public final class SealsSDK {
    public static final String NEED_INIT_ERROR = "需要先调用init()方法初始化！";
    private static ImageLoader mImageLoader;
    private static SealsWebViewBuilder mSealsWebViewBuilder;
    /**
     * Package-private so that SealsJNI.getCurrentTime can read it; null means device time is used.
     */
    static ServerTimeProvider mServerTimeProvider;

    @Keep
    public interface ImageLoader {
        void loadUrl(ImageView imageview, String url);
    }

    @Keep
    public interface ServerTimeProvider extends Callable<Long> {

    }

    @Keep
    public interface SealAction {
        void act(Map<String, String> args);
    }

    @Keep
    public interface SealsWebView {

        void addJsBridge(String name, SealAction action);

        void initWithUrl(String url);
    }

    @Keep
    public interface SealsWebViewBuilder {
        SealsWebView build(Context context);
    }

    public static ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            throw new RuntimeException(NEED_INIT_ERROR);
        }
        return mImageLoader;
    }

    public static SealsWebViewBuilder getWebViewBuilder() {
        if (mSealsWebViewBuilder == null) {
            throw new RuntimeException(NEED_INIT_ERROR);
        }
        return mSealsWebViewBuilder;
    }

    /**
     * 初始化
     *
     * @param webViewBuilder 用于构建seal视图中的WebView
     * @param imageLoader    用于加载图片，可以使用自己的图片加载工具
     */
    public static void init( SealsWebViewBuilder webViewBuilder, ImageLoader imageLoader) {
        // Null arguments are stored as given, which leaves the matching getter throwing.
        SealsSDK.mSealsWebViewBuilder = webViewBuilder;
        SealsSDK.mImageLoader = imageLoader;
    }

    public static void setServerTimeProvider(ServerTimeProvider provider) {
        mServerTimeProvider = provider;
    }
}
