/*
 * Reads CPU facts from Linux sysfs and procfs: cpu0's maximum, minimum and current frequency, the
 * first processor description line of /proc/cpuinfo, and how many cpuN entries exist. Each reader
 * opens its file, reads and parses one value, then closes both readers in finally. The frequency
 * readers return 0 and print the trace on an I/O error. readCpuInfoValue returns null and
 * countCpuCores returns -1 as their failure values.
 */
package com.tencent.hy.common.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public final class CpuInfo {
    /**
     * Returns cpu0's highest frequency as the kernel writes it, in kHz, so a file holding 1800000
     * gives 1800000.
     */
    public static int readCpuMaxFreq() {
        BufferedReader br = null;
        FileReader fr = null;
        int result = 0;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();
            // Only the first line is read, and it is trimmed of its trailing newline before
            // parsing.
            result = Integer.parseInt(text.trim());
        } catch (FileNotFoundException e) {
            // A missing file and a failed read both end in 0.
            result = 0;
            e.printStackTrace();
        } catch (IOException e) {
            result = 0;
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing one reader still lets the other
            // close.
            try {
            	if (fr != null) {
            		fr.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
            	if (br != null) {
                    br.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same steps as readCpuMaxFreq but against cpuinfo_min_freq, giving the lowest frequency cpu0
     * supports in kHz, or 0 on an I/O error.
     */
    public static int readCpuMinFreq() {
        BufferedReader br = null;
        FileReader fr = null;
        int result = 0;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();
            result = Integer.parseInt(text.trim());
        } catch (FileNotFoundException e) {
            result = 0;
            e.printStackTrace();
        } catch (IOException e) {
            result = 0;
            e.printStackTrace();
        } finally {
            try {
            	if (fr != null) {
            		fr.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
            	if (br != null) {
                    br.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reads scaling_cur_freq, the frequency cpu0 runs at right now in kHz, so the value can differ
     * between calls; 0 on an I/O error.
     */
    public static int readCpuCurFreq() {
        BufferedReader br = null;
        FileReader fr = null;
        int result = 0;
        try {
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            br = new BufferedReader(fr);
            String text = br.readLine();
            result = Integer.parseInt(text.trim());
        } catch (FileNotFoundException e) {
            result = 0;
            e.printStackTrace();
        } catch (IOException e) {
            result = 0;
            e.printStackTrace();
        } finally {
            try {
            	if (fr != null) {
            		fr.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
            	if (br != null) {
                    br.close();
            	}
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String readCpuInfoValue() {
        BufferedReader br = null;
        FileReader fr = null;
        String result = "";
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            String text;
            // The first "Processor", "model name" or "Hardware" line is used, and "" when there is
            // none. The result is the text after the first colon and its whitespace, so
            // "Processor : ARMv7" gives "ARMv7".
            while ((text = br.readLine()) != null) {
                // The limit of 2 keeps any later colons in the value, so "a : b: c" splits into "a
                // " and "b: c".
                String[] array = text.split(":\\s+", 2);
                String key = array[0].trim();
                // A line without a colon followed by whitespace splits into one element and is
                // skipped.
                if (array.length == 2 && (key.equals("Processor") || key.equals("model name") || key.equals("Hardware"))) {
                    result = array[1];
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            // An I/O failure gives null, unlike the "" returned when no line matches, which lets
            // callers tell the two apart.
            result = null;
            e.printStackTrace();
        } catch (IOException e) {
            result = null;
            e.printStackTrace();
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Counts entries named cpuN under /sys/devices/system/cpu, so cpu0 to cpu7 give 8. Any
     * exception gives -1, including the one raised when listFiles returns null because the
     * directory cannot be read.
     */
    public static int countCpuCores() {
        int cores;
        try {
        	final class CpuCoreFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Matches "cpu" followed only by digits. Entries such as cpufreq or cpuidle are
                    // not counted.
                    if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            cores = new File("/sys/devices/system/cpu/").listFiles(new CpuCoreFilter()).length;
        } catch(Exception e) {
            cores = -1;
        }
        return cores;
    }
}
