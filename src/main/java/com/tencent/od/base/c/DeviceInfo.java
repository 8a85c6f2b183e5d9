/*
 * Reads hardware facts about the device and the app. CPU frequencies for cpu0 and the CPU name
 * come from sysfs and /proc text files, and the core count comes from the cpuN directories under
 * /sys/devices/system/cpu. The data partition size comes from StatFs, and the app memory class
 * comes from the ActivityManager of ODCore's shared context. Each public method is static and
 * stands alone, with no shared state and no required call order. The file readers print I/O
 * failures and return a default (0 for frequencies, "" for the name) instead of throwing.
 */
package com.tencent.od.base.c;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.od.common.ODCore;
import com.tencent.od.core.report.ErrorReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * MobileDeviceInfo
 *
 */
public final class DeviceInfo {

    /**
     * get current cpu max frequency
     *
     * @return frequency read from cpufreq, 0 on failure
     */
    public static int getCpuMaxFreq() {
        FileReader fr = null;
        BufferedReader reader = null;
        String content = "0";
        int freq = 0;
        try {
            // Only cpu0 is read, so on devices whose clusters have different limits this reports
            // the first core's value, in the kHz units the kernel writes.
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            reader = new BufferedReader(fr);
            content = reader.readLine();
            // Only the first line is parsed, and trim drops its trailing newline or spaces. Only
            // FileNotFoundException and IOException are caught below, so a non-numeric line leaves
            // this method as a NumberFormatException.
            freq = Integer.parseInt(content.trim());

        } catch (FileNotFoundException exp) {
            exp.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing reader afterwards closes the same FileReader a second time, which FileReader
            // treats as a no-op.
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return freq;
    }

    /**
     * get Cpu Min Freq
     *
     * @return frequency read from cpufreq, 0 on failure
     */
    public static int getCpuMinFreq() {
        FileReader fr = null;
        BufferedReader reader = null;
        String content = "0";
        int freq = 0;
        try {
            // Same read-parse-close pattern as getCpuMaxFreq, applied to the minimum-frequency
            // file.
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            reader = new BufferedReader(fr);
            content = reader.readLine();
            freq = Integer.parseInt(content.trim());

        } catch (FileNotFoundException exp) {
            exp.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return freq;
    }


    /**
     * get cpu current frequency
     *
     * @return frequency read from cpufreq, 0 on failure
     */
    public static int getCpuCurFreq() {
        FileReader fr = null;
        BufferedReader reader = null;
        String content = "0";
        int freq = 0;
        try {
            // scaling_cur_freq reflects the governor's current choice, so repeated calls can
            // return different values as load changes.
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            reader = new BufferedReader(fr);
            content = reader.readLine();
            freq = Integer.parseInt(content.trim());

        } catch (FileNotFoundException exp) {
            exp.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return freq;
    }

    /**
     * get cpu name
     *
     * @return cpu name
     */
    public static String getCpuName() {
        FileReader fr = null;
        BufferedReader reader = null;
        // Stays "" when the file is missing or unreadable, or when no matching key is found.
        String cpuName = "";
        try {
            fr = new FileReader("/proc/cpuinfo");
            reader = new BufferedReader(fr);
            // The first "Processor", "model name" or "Hardware" line of /proc/cpuinfo is used, and
            // "" when there is none. The name is everything after the first colon and its
            // whitespace. For example, "Processor\t: AArch64 Processor rev 4" gives
            // "AArch64 Processor rev 4".
            String text;
            while ((text = reader.readLine()) != null) {
                // The limit of 2 keeps later colons inside the value. A line with no colon
                // followed by whitespace yields one element and is rejected by the length check.
                String[] array = text.split(":\\s+", 2);
                // trim is needed because cpuinfo pads keys with tabs before the colon, e.g.
                // "Processor\t" becomes "Processor".
                String key = array[0].trim();
                if (array.length == 2 && (key.equals("Processor") || key.equals("model name") || key.equals("Hardware"))) {
                    cpuName = array[1];
                    break;
                }
            }

        } catch (FileNotFoundException exp) {
            exp.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cpuName;
    }

    /**
     * get the count of the cpu
     *
     * @return count if cpu, -1 means exceptional
     */
    public static int getCpuCoreCount() {
        int cpuCount = -1;
        try {
            // listFiles returns null when the directory can't be listed. The resulting
            // NullPointerException is caught below, so -1 means the count could not be read, not
            // that there are no cores.
            cpuCount = new File("/sys/devices/system/cpu/").listFiles(new CpuCoreFilter()).length;

        } catch (Exception e) {
            cpuCount = -1;
        }
        return cpuCount;
    }

    /**
     * provide a filter for cpu core
     *
     *
     */
    private static final class CpuCoreFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            // The name must be "cpu" followed only by digits. This excludes entries such as
            // cpufreq and cpuidle.
            return Pattern.matches("cpu[0-9]+", pathname.getName());
        }
    }

    /**
     * get the total size of the data partition
     *
     * @return size in bytes
     */
    public static long getTotalStorageSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // The int block size and count are widened to long before multiplying. For example, 4096 *
        // 30,000,000 = 122,880,000,000 bytes would overflow int arithmetic.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return blockSize * totalBlocks;
    }

    /**
     * 得到app的内存级别
     *
     * @return 内存级别，失败时返回0
     */
    public static int getMemoryClass() {
        try {
            // A null ODCore instance or context raises a RuntimeException that is reported and
            // turned into the 0 result below.
            ActivityManager am = (ActivityManager) ODCore.getInstance().context.
                    getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                // The memory class is the per-app heap limit in megabytes.
                return am.getMemoryClass();
            }
        } catch (RuntimeException ex) {
            ErrorReporter.report(ex);
        }
        return 0;
    }
}
