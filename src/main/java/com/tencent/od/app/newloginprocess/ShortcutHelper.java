/*
 * Builds and sends a launcher broadcast that asks for a home-screen shortcut opening a deep link,
 * and records that it was sent by writing a marker file.
 */
package com.tencent.od.app.newloginprocess;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.od.kernel.KernelFacade;
import com.tencent.resources.ResourceIds;

import java.io.File;
import java.io.IOException;

public final class ShortcutHelper{
    /**
     * Returns true only when the path exists; any exception from File is printed and gives false.
     */
    static boolean fileExists(String strFile) {
        boolean b = false;
        try {
            File f = new File(strFile);
            if (f.exists()) {
                b = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Builds the launcher install broadcast. The inner view intent opens the deep link in a new,
     * top-cleared task, and the outer intent carries it with the icon, the label and duplicate set
     * to false.
     */
    protected static Intent createShortcutIntent(Resources res) {
        KernelFacade.reportChecked("back_seticon", 0L, 0, 0, null, null);
        Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcutIntent.setData(Uri.parse("mqqapi://od/openroom?roomid=251&fromid=123&vasname=花样交友"));

        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", false);// 不允许重复
        Bitmap bitmap = BitmapFactory.decodeResource(res, ResourceIds.Drawable2.odicon);

        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON,bitmap);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, "花样交友");
        return shortcut;
    }

    public static void addShortcut(Context context, final File fl, Intent shortcut) {
        // 发送桌面图标的广播
        context.sendBroadcast(shortcut);
        // Marker file in the given directory, created only if missing; a creation failure is only
        // printed, and the broadcast has already been sent either way.
        String flagFileShort = fl.getPath() + "/shortcutflag";
        File f = new File(flagFileShort);
        final boolean ret = f.exists();
        if (!ret) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
