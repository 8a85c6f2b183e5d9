/*
 * Posts a system notification for an incoming push message, using an image fetched from the
 * message's icon URL as the large icon when there is one. show decides whether an image must be
 * fetched. Its direct path and the image loader's failure and completion callbacks all end in
 * showNotification, which builds the tap intent, picks both icons and posts the notification under
 * a fixed id. A cancelled image load posts nothing.
 */
package com.tencent.hy.common.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.base.AppContextProvider;
import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.push.PushMessage;
import com.tencent.hy.module.startup.LauncherActivity;

import java.util.HashSet;
import java.util.Set;

public final class PushNotifier {
    private static Set<NotificationObserver> notifications = new HashSet<NotificationObserver>();

    /**
     * 显示notification
     */
    public static void show(final Context context, final PushMessage message) {
        final String iconUrl = message.icon;
        // An absent or empty icon URL skips loading and posts at once, with the launcher drawable
        // as the large icon.
        if (iconUrl == null || "".equals(iconUrl)) {
            if (context != null)
                showNotification(context, message, null);
            return;
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Memory and disk caching let repeated pushes with the same icon URL reuse the fetched
        // image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false).build();

        // Loading is asynchronous, so show returns before anything is posted and the callbacks
        // below post the notification later.
        imageLoader.loadImage(iconUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                Logger2.info("SystemNotification", "loading push icon start");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed fetch still posts the message, only with the fallback launcher icon.
                Logger2.error("SystemNotification", "Get Anchor avatar error: " + failReason.toString());
                if (context != null) {
                    showNotification(context, message, null);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                Logger2.info("SystemNotification", "loading push icon finished");
                if (context != null) {
                    showNotification(context, message, bitmap);
                }
            }

            // A cancelled load posts no notification for this message.
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    static void showNotification(Context context, PushMessage message, Bitmap anchorIcon){
        // A null icon from either path above is replaced by the launcher drawable, so the large
        // icon and the scaled copy below have a bitmap to use.
        if (anchorIcon == null) {
            anchorIcon = BitmapFactory.decodeResource(AppContextProvider.getResources(), R.drawable.ic_launcher);
        }

        // Create intent to start the main Activity
        Intent notifyIntent = new Intent(context, LauncherActivity.class);
        // The message's uri becomes the intent data, and the extra lets the launcher tell that it
        // was opened from a notification.
        notifyIntent.setData(Uri.parse(message.uri));
        notifyIntent.putExtra("fromNotification", true);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping
        // opens the uri of the newest message.
        PendingIntent intent = PendingIntent.getActivity(context,
                0, notifyIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Every message is posted under id 0, so a new push replaces the notification shown before
        // it.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setTicker("花样直播");

        // A nonzero resource id stored under "icon" in the "proxy" preferences overrides the small
        // icon; 0, the default when the key is unset, falls back to the launcher drawable.
        int iconId = context.getSharedPreferences("proxy", Context.MODE_PRIVATE)
                .getInt("icon", 0);
        Log.i("SystemNotification", "应用图标id = " + iconId);
        if (iconId == 0) {
            iconId = R.drawable.ic_launcher;
        }

        builder.setSmallIcon(iconId);

        builder.setLargeIcon(anchorIcon);
        builder.setContentIntent(intent);

        Notification notification = builder.build();

        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // When the built notification carries a classic content view, its icon slot gets a 500x500
        // scaled copy of the large icon.
        if (notification.contentView != null) {
            Bitmap scaledPortrait = Bitmap.createScaledBitmap(anchorIcon, 500, 500,false);
            notification.contentView.setImageViewBitmap(android.R.id.icon, scaledPortrait);
        }

        // Send the notification to the system.
        notificationManager.notify(0, notification);
    }

}
