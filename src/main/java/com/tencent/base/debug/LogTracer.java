/*
 * Writes timestamped log lines into one UTF-8 file per clock hour and joins a range of those
 * hourly files into a single upload file. trace names its file from the current hour, and
 * getLogFile walks the same hour names back from an end time. Both methods are synchronized on the
 * tracer, so a join never reads a line that another thread of this tracer has only half written.
 */
package com.tencent.base.debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to one file an hour ("yyyyMMddHH.log") in its directory, and joins the hourly
 * files of a time span into one file for upload.
 */
public class LogTracer {

    private static final long HOUR = 3600000L;
    private final File dir;

    public LogTracer(File dir) {
        this.dir = dir;
    }

    public File getDir() {
        return dir;
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    /**
     * The name is formatted in the default time zone, so each moment goes to the file of the local
     * hour it falls in.
     */
    private File hourFile(long time) {
        return new File(dir, new SimpleDateFormat("yyyyMMddHH", Locale.US).format(new Date(time)) + ".log");
    }

    public synchronized void trace(int level, String tag, String msg, Throwable tr) {
        long now = System.currentTimeMillis();
        // A line holds the time, the numeric level, the tag and the message; a throwable's stack
        // trace follows on lines of its own.
        StringBuilder line = new StringBuilder(formatTime(now)).append(' ').append(level).append(' ')
                .append(tag).append(": ").append(msg).append('\n');
        if (tr != null) {
            StringWriter sw = new StringWriter();
            tr.printStackTrace(new PrintWriter(sw));
            line.append(sw).append('\n');
        }
        write(hourFile(now), line.toString(), true);
    }

    public static boolean write(File file, String text, boolean append) {
        if (file == null) {
            return false;
        }
        File parent = file.getParentFile();
        // Creating any missing parent directories lets the first line land in a log directory that
        // does not exist yet.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Joins the hourly files from endTime - span to endTime, oldest first, into one file of the
     * directory. Returns null when none of them exists.
     */
    public synchronized File getLogFile(long endTime, long span) {
        File out = new File(dir, "upload_" + endTime + ".txt");
        // Each hourly file is appended to the target, so it is deleted first; otherwise an earlier
        // join for the same endTime would be extended.
        out.delete();
        boolean any = false;
        // The start is floored to a whole hour of epoch time: endTime 12,000,000 ms with span
        // 7,200,000 gives start 3,600,000, so the files at 3.6M, 7.2M and 10.8M are joined.
        for (long t = (endTime - span) / HOUR * HOUR; t <= endTime; t += HOUR) {
            File f = hourFile(t);
            if (!f.exists()) {
                continue;
            }
            any = true;
            try (InputStream in = new java.io.FileInputStream(f); OutputStream os = new FileOutputStream(out, true)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
            } catch (IOException e) {
                return null;
            }
        }
        return any ? out : null;
    }
}
