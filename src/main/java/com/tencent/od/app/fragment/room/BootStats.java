/*
 * Counts application starts in a small text file on external storage and keeps the numbers in
 * static fields. recordBoot() reads the file's key：value lines into bootCycle, bootDayCycle and
 * lastBootTime. It then adds one start, adds a day if more than a day has passed, and overwrites
 * the file with the new values. serverTime and serverTimeOffset are filled by RoomManager when a
 * room info push arrives.
 */
package com.tencent.od.app.fragment.room;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 用来记录AppLication启动的一些数据
 */
public final class BootStats {

    /**
     * 启动次数
     */
    public static int bootCycle = 0;

    /**
     * 启动天数，这个只能粗略的统计app启动的天数
     */
    public static int bootDayCycle = 0;

    public static int sessionCount = 0;

    public static String bootTag;

    public static String lastNote = "";

    /**
     * 服务器时间
     */
    public static long serverTime;

    /**
     * 服务端与客户端时间差
     */
    public static long serverTimeOffset;

    public static long unusedLong = 0L;

    public static int unusedInt = 0;

    /**
     * 上次计入启动天数的时间
     */
    public static long lastBootTime = 0L;

    public static int unusedCounter = 0;

    public static int unusedIndex = 0;

    public static long unusedStamp = 0L;

    public static void recordBoot() {
        // Step: 1 读取sdcard中指定的od_boot_data.txt文件里的数据。
        {
            // The file is read only when storage is mounted; otherwise the fields keep their
            // current values, which are zero on a first run.
            final String sdStatus = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(sdStatus) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdStatus)) {
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/od_boot_data.txt";
                final File file = new File(path);

                if (file.exists()) {
                    try {
                        final FileReader fileReader = new FileReader(file);
                        final BufferedReader bufferedReader = new BufferedReader(fileReader);
                        try {
                        String lineStr;

                        // Each line has the form key：value with a full-width colon, and the value
                        // is everything after the first colon. For example, bootCycle：7 sets
                        // bootCycle to 7.
                        while ((lineStr = bufferedReader.readLine()) != null) {
                            final String c = "：";

                            // None of the three keys contains another, so each line matches at
                            // most one branch.
                            if (lineStr.contains("bootCycle")) {
                                bootCycle = Integer.parseInt(lineStr.substring(lineStr.indexOf(c) + 1));
                            }

                            if (lineStr.contains("bootDayCycle")) {
                                bootDayCycle = Integer.parseInt(lineStr.substring(lineStr.indexOf(c) + 1));
                            }

                            if (lineStr.contains("lastBootTime")) {
                                lastBootTime = Long.parseLong(lineStr.substring(lineStr.indexOf(c) + 1));
                            }

                        }
                        } finally {
                            bufferedReader.close();
                        }
                    } catch (final FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    } catch (final NumberFormatException e) {
                        // A bad number ends reading; values parsed before it are kept. A line with
                        // no colon counts as a bad number, because indexOf gives -1 and the whole
                        // line is parsed.
                        e.printStackTrace();
                    }

                }
            }
        }

        // Step: 2 处理从od_boot_data.txt读出的数据，如启动次数等。
        {
            // bootCycle goes up by one even when nothing could be read.
            bootCycle += 1;

            // The threshold is 86,400,000 ms, one day. With no file, lastBootTime is 0, so the
            // first run counts day 1 and stamps the current time. Starts within a day of that
            // stamp add no day, which is why the day count is rough.
            if (System.currentTimeMillis() - lastBootTime > 1 * 24 * 60 * 60 * 1000) {
                bootDayCycle += 1;
                lastBootTime = System.currentTimeMillis();
            }
        }

        // Step: 3  存储处理过的bootData数据
        {
            final String sdStatus = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(sdStatus) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdStatus)) {
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/od_boot_data.txt";
                final File file = new File(path);

                if (!file.exists()) {
                    try {
                        // A failure here is only logged; the write below then opens the file by
                        // itself.
                        file.createNewFile();
                    } catch (final IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // FileOutputStream replaces the old content, so the file holds just the three
                    // current values.
                    final FileOutputStream fileOutputStream = new FileOutputStream(file);
                    final String prefix = "：";

                    // Written in the same key：value form the reader expects, one entry per
                    // CRLF-ended line.
                    final String mstring = "bootCycle" + prefix + bootCycle + "\r\n" + "bootDayCycle" + prefix + bootDayCycle + "\r\n" + "lastBootTime" + prefix + lastBootTime + "\r\n";

                    try {
                        fileOutputStream.write(mstring.getBytes());
                    } finally {
                        fileOutputStream.close();
                    }
                } catch (final FileNotFoundException e) {
                    e.printStackTrace();
                } catch (final IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }


}
