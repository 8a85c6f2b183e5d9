/*
 * Rebuilds an APK from an installed APK and a patch zip in two passes. createPatch clears a
 * PatchTmp work directory under outDir and extracts the patch's apkDiff entry. applyDiffInfo then
 * copies the source APK to preApk.apk and writes entries into it as listed in the patch's diffInfo
 * JSON, either patched from source entries or copied straight from the patch. runPatch next
 * applies apkDiff to that intermediate file to produce new.apk. Failures caught here come back as
 * numbered errors in PatchResult, and progress is reported at 10, 80 and 95 percent.
 */
package com.tencent.od.base.patch;

import android.util.Log;

import com.tencent.od.base.c.EnvironmentConfig;
import com.tencent.od.base.c.FileUtils2;
import com.tencent.od.base.c.ZipUtils;
import com.tencent.qqgame.client.scene.model.GameModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PatchManager {

    /**
     * 根据安装apk和patch文件生成新的新的apk
     *
     * @param srcApk        要被合并的apk
     * @param patchFile     作为patch文件的客户端zip压缩文件
     * @param outDir        合并apk输出的目录，由于是一次性文件，建议放在cache目录下
     * @param progressCallback        进度回调
     * @return PatchResult, outputFile为新生成的安装文件, errorCode=0 表示成功，其他非0都表示失败
     */
    public static PatchResult createPatch(File srcApk, File patchFile, File outDir, ProgressCallback progressCallback) {

        // progressCallback is called without a null check, so callers must pass one. Error codes
        // set here and below: 1 work dir not deletable, 2 not creatable, 4 patch zip unreadable, 3
        // apkDiff not extractable, 5 source copy failed, 6 any diff or patch step failed.
        PatchResult patchResult = new PatchResult();
        // Any earlier PatchTmp is deleted whole because mkdirs below returns false when the
        // directory already exists, which would give error 2.
        File tmpDir = new File(outDir, "PatchTmp");

        // clean tmp dir
        if (tmpDir.exists() && !FileUtils2.deleteRecursively(tmpDir)) {
            patchResult.setError(1, "delete tmpdir fail:" + tmpDir.getAbsolutePath());
            return patchResult;
        }

        // make tmp dir
        if (!tmpDir.mkdirs()) {
            patchResult.setError(2, "create tmpdir fail:" + tmpDir.getAbsolutePath());
            return patchResult;
        }

        // new.apk sits in outDir itself, outside PatchTmp, and is set as outputFile only once the
        // final patch step succeeds.
        File newApk = new File(outDir, "new.apk");

        // 1.extract info file
        ZipFile zipPatchFile = null;
        try {
            zipPatchFile = new ZipFile(patchFile);
        } catch (IOException e) {
            e.printStackTrace();
            patchResult.setError(4, e.toString());
            return patchResult;
        }

        File diffInfoFile = new File(tmpDir, "apkDiff");
        try {
            ZipUtils.extractZipEntry(zipPatchFile, "apkDiff", diffInfoFile);
        } catch (Exception e) {
            e.printStackTrace();
            patchResult.setError(3, e.toString());
            closeQuietly(zipPatchFile);
            return patchResult;
        }

        progressCallback.onProgress(10, "extract apkDiff");

        // 2.apply diff info
        PatchResult diffResult = applyDiffInfo(srcApk, zipPatchFile, tmpDir);
        // The patch zip is closed as soon as applyDiffInfo is done with it; the final step needs
        // only the extracted apkDiff file.
        closeQuietly(zipPatchFile);
        File preApk = diffResult.outputFile;
        // preApk is recorded even when applyDiffInfo fails, in which case it is null. When the
        // last step fails, callers can still see the intermediate file.
        patchResult.preApk = preApk;

        if (!diffResult.isSuccess()) {
            patchResult.errorCode = diffResult.errorCode;
            patchResult.errorMessage = diffResult.errorMessage;
            return patchResult;
        }

        progressCallback.onProgress(80, "patchApk");

        // 3.patch file
        if (!runPatch(preApk, newApk, diffInfoFile)) {

            patchResult.setError(6, preApk + "patchFile fail");
            return patchResult;
        }

        patchResult.outputFile = newApk;

        progressCallback.onProgress(95, "inc update done");

        return patchResult;
    }

    /**
     * Returns a PatchResult whose outputFile is preApk.apk on success. The error is 5 when the
     * copy fails and 6 otherwise.
     */
    private static PatchResult applyDiffInfo(File srcApkFile, ZipFile diffFile, File tmpDir) {

        PatchResult patchResult = new PatchResult();

        File preApk = new File(tmpDir, "preApk.apk");
        // A non-null result from copyFile is treated as the error message.
        String errCopy = FileUtils2.copyFile(srcApkFile, preApk);
        if (errCopy != null) {
            patchResult.setError(5, errCopy);
            return patchResult;
        }

        Log.d("PatchMgr", "copy old Apk");

        File unzippeddir = new File(tmpDir, "unzipApk");
        File patchdir = new File(tmpDir, "unzipPatch");
        ZipOutputStream zos = null;
        ZipFile srcZipFile = null;

        try {
            // diffInfo is read whole into memory, in a buffer sized by the entry's recorded
            // length, and parsed as JSON holding a diffInfoList array.
            ZipEntry diffInfoEntry = diffFile.getEntry("diffInfo");
            BufferedInputStream bin = new BufferedInputStream(diffFile.getInputStream(diffInfoEntry));
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int)diffInfoEntry.getSize());
            BufferedOutputStream bout = new BufferedOutputStream(bos);
            FileUtils2.copyStream(bin, bout);
            String diffInfoJson = bos.toString();

            JSONObject diffInfoObj = new JSONObject(diffInfoJson);

            JSONArray diffInfoList = diffInfoObj.getJSONArray("diffInfoList");
            // The stream opens preApk.apk in append mode, so entries written here follow the bytes
            // copied from the source APK rather than replacing them.
            zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(preApk, true)));
            zos.setLevel(Deflater.BEST_COMPRESSION);

            // getRawOffset ignores daylight saving, and each modTime is shifted back by it. For
            // example, in UTC+8 the offset is 28800000 ms, so a modTime of 28800000 becomes 0.
            final int timeZoneOffset = Calendar.getInstance().getTimeZone().getRawOffset();

            srcZipFile = new ZipFile(srcApkFile);
            for (int i = 0, s = diffInfoList.length(); i < s; i++) {


                JSONObject entryJson = diffInfoList.getJSONObject(i);
                PatchEntry entry = new PatchEntry(entryJson);
                // All three paths come from the entry name: the extracted original, the patched
                // result and the extracted .diff file.
                File unzippedFile = new File(unzippeddir, entry.name);
                File patchFile = new File(patchdir, entry.name);
                File diffEntry = new File(patchdir, entry.name + ".diff");


                if (EnvironmentConfig.isSdkTest()) {
                    Log.i("PatchMgr", "startProcess " + entry.name);
                }

                // Type 1 patches a source entry and type 2 copies the entry from the patch zip as
                // is. Any other value is skipped, including the 0 left when PatchEntry could not
                // read diffType.
                int diffType = entry.diffType;
                switch (diffType) {
                    case 1: {
                        // diff文件
                        if (!isInsideDir(unzippedFile, unzippeddir)
                                || !isInsideDir(patchFile, patchdir)
                                || !isInsideDir(diffEntry, patchdir)) {
                            // A name that resolves outside its directory, such as one starting
                            // with ../, aborts the whole run with error 6 before anything is
                            // extracted for this entry.
                            throw new Exception("invalid entry:" + entry.name);
                        }
                        FileUtils2.ensureParentDirExists(unzippedFile);
                        FileUtils2.ensureParentDirExists(patchFile);
                        FileUtils2.ensureParentDirExists(diffEntry);

                        // The source entry and its .diff are extracted, then runPatch writes the
                        // patched file under patchdir.
                        ZipUtils.extractZipEntry(srcZipFile, entry.name, unzippedFile);
                        ZipUtils.extractZipEntry(diffFile, entry.name + ".diff", diffEntry);

                        if (EnvironmentConfig.isSdkTest()) {
                            Log.i("PatchMgr", "extract");
                        }

                        if (!runPatch(unzippedFile, patchFile, diffEntry)) {
                            patchResult.setError(6, unzippedFile.getAbsolutePath() + "文件patch失败");
                            // Returning here still runs the finally block, which closes the output
                            // stream and the source zip.
                            return patchResult;
                        }

                        if (EnvironmentConfig.isSdkTest()) {
                            Log.i("PatchMgr", "patch");
                        }

                        File file = new File(entry.name);
                        // The relative name is passed together with patchdir's absolute path, the
                        // entry's own compression method and the shifted time.
                        ZipUtils.addFileToZip(file, zos, patchdir.getAbsolutePath(), entry.modTime - timeZoneOffset, entry.compressionMethod);

                        if (EnvironmentConfig.isSdkTest()) {
                            Log.i("PatchMgr", "compress");
                        }
                    }
                    break;
                    case 2: {
                        String name = entry.name;
                        long modTime = entry.modTime - timeZoneOffset;
                        int compressMethod = entry.compressionMethod;

                        // A missing entry is thrown as an exception and becomes error 6 in the
                        // catch below.
                        ZipEntry entryZip = diffFile.getEntry(name);
                        if (entryZip == null) {
                            throw new Exception("no entry:" + name);
                        }
                        InputStream in = diffFile.getInputStream(entryZip);
                        ZipUtils.copyZipEntry(entryZip, new BufferedInputStream(in), zos, modTime, compressMethod);

                        if (EnvironmentConfig.isSdkTest()) {
                            Log.i("PatchMgr", "compress");
                        }
                    }
                    break;
                    default:
                        break;
                }

            }



            // Skipped on any exception, leaving outputFile null; finally closes zos then.
            zos.close();

            patchResult.outputFile = preApk;

        } catch (IOException e) {
            patchResult.setError(6, e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            patchResult.setError(6, e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            patchResult.setError(6, e.toString());
            e.printStackTrace();
        } finally {
            closeQuietly(zos);
            closeQuietly(srcZipFile);
        }

        return patchResult;
    }

    /**
     * Skips null and only prints an IOException from close, so a failed close does not change the
     * result already built.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private static boolean isInsideDir(File file, File dir) throws IOException {
        // The trailing separator makes /a/unzipApk2/x fail against /a/unzipApk, and canonical
        // paths resolve .. segments and symbolic links before the comparison.
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    // patch file
    private static boolean runPatch(File oldFile, File newFile, File patchFile) {
        // Passes the three absolute paths in the order old, new, patch and returns the call's
        // boolean as success.
        return GameModel.a(oldFile.getAbsolutePath(), newFile.getAbsolutePath(), patchFile.getAbsolutePath());
    }

    /**
     * Receives the percent values 10, 80 and 95 from createPatch, each with a short stage label.
     */
    public interface ProgressCallback {
        public void onProgress(int percent, String stage);
    }

    /**
     * Success is judged by outputFile alone. setError does not clear it, and errorCode stays 0 on
     * success.
     */
    public static final class PatchResult {

        public int errorCode;
        public String errorMessage;

        public File outputFile;
        public File preApk;

        public boolean isSuccess() {
            return outputFile != null;
        }

        @Override
        public String toString() {
            // Returns an empty string on success. Otherwise it returns the code and message, e.g.
            // "3:" followed by the exception text.
            if (!isSuccess()) {
                return errorCode + ":" + errorMessage;
            } else {
                return "";
            }
        }

        public void setError(int code, String message) {
            this.errorCode = code;
            this.errorMessage = message;
        }
    }


}
