package com.tencent.od.app.profilecard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.od.app.dialog.BitmapUtils2;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.resources.ResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loads the image at "SINGLE_PHOTO_PATH", lays a crop region over it, and on the right title
 * button writes the cropped area as JPEG to "TARGET_PATH". On success it finishes with RESULT_OK.
 */
public class PhotoCropActivity extends TitleBarActivity
        {
    /**
     * Set on the first accepted right click and never cleared, so each instance starts at most one
     * save task.
     */
    boolean saveStarted;
    int cropHeight;
    int cropShape;
    int cropWidth;
    int jpegQuality;
    int maxHeight;
    int maxWidth;
    String sourcePath;
    String targetPath;
    PortraitImageView portraitView;
    RegionView regionView;
    ViewGroup rootView;
    Handler handler;
    Intent intent;
    
    public PhotoCropActivity()
    {
        saveStarted = false;
    }
    
    public static File ensureFile(String path)
    {
        // if parameter path equals null, return null. If not, return an empty File named "path"; create its dir if it doesn't exist.
        // Returns null if the file can't be created.
        File file = null;
        if(path != null)
        {
            File target = new File(path);
            try
            {
                // If the file doesn't exist, create its parent path if that does not exist.
                if(!target.exists())
                {
                    int slashIndex = path.lastIndexOf('/');
                    // A parent directory is made only when the slash is neither first nor last.
                    // For example, "/sdcard/x/a.jpg" gives "/sdcard/x", while "/a.jpg" and "dir/"
                    // give none.
                    if(slashIndex > 0 && slashIndex < path.length() - 1)
                    {
                        String parentPath = path.substring(0, slashIndex);
                        File parentDir = new File(parentPath);
                        if(!parentDir.exists())
                        {
                            // Use mkdirs() because parent path does not exist
                            parentDir.mkdirs();
                        }
                    }
                } else
                {
                    // If the file exists, delete this file.
                    target.delete();
                }
                // In conclusion, create a new file named path here no matter what. (Clear the existed path file)
                target.createNewFile();
                file = target;
            }
            catch(IOException e)
            {
            }
        }
        return file;
    }

    
    private final class LoadBitmapTask
        extends AsyncTask
    {
        private int loadError;
        
        /**
         * Returns null on failure. loadError is 1 after an OutOfMemoryError, 2 after any other
         * exception, and stays 0 if the loader returned null without throwing.
         */
        private Bitmap loadBitmap()
        {
            Point point = new Point();
            // The display size in pixels is passed as the target size for loading.
            getWindowManager().getDefaultDisplay().getSize(point);
            Bitmap bitmap = null;
            try
            {
                bitmap = BitmapUtils2.loadRotatedBitmap(sourcePath, point.x, point.y);
            }
            catch(OutOfMemoryError e)
            {
                loadError = 1;
            }
            catch(Exception e)
            {
                loadError = 2;
            }
            return bitmap;
        }
        
        @Override
        protected final Object doInBackground(Object params[]) {
            return loadBitmap();
        }
        
        // Called after loading bitmap in background
        @Override
        protected final void onPostExecute(Object result) 
        {
            Bitmap bitmap = (Bitmap)result;
            // bitmap is not null
            if(bitmap != null)
            {
                // Set the Portrait Image View as the loaded original bitmap.
                portraitView.setMaxSize(maxWidth, maxHeight);
                portraitView.setImageBitmap(bitmap);
                // Both views fill the parent. regionView is added after portraitView, so it
                // is drawn on top.
                ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // regionView is created only here, so onRightClick ignores clicks until a load
                // succeeds.
                regionView = new RegionView(PhotoCropActivity.this, portraitView, cropWidth, cropHeight, cropShape);
                rootView.addView(portraitView, layoutparams);
                rootView.addView(regionView, layoutparams);
                if(handler != null)
                {
                    handler.sendEmptyMessageDelayed(-1, 250L);
                }
            } else
            {
                // bitmap is null, has error in LoadBitmapTask.
                if(loadError == 1)
                {
                    Toast.makeText(PhotoCropActivity.this, "\u5185\u5B58\u4E0D\u8DB3\uFF0C\u52A0\u8F7D\u5931\u8D25", Toast.LENGTH_SHORT).show();
                } else
                if(loadError == 2)
                {
                    Toast.makeText(PhotoCropActivity.this, "\u56FE\u7247\u52A0\u8F7D\u5931\u8D25", Toast.LENGTH_SHORT).show();
                } else
                {
                    Toast.makeText(PhotoCropActivity.this, "\u56FE\u7247\u52A0\u8F7D\u5931\u8D25\uFF0C\u56FE\u7247\u53EF\u80FD\u5DF2\u635F\u574F", Toast.LENGTH_SHORT).show();
                }
                // Finish this Activity
                finish();
            }
        }

        
        private LoadBitmapTask()
        {
        }
    }


    
    private final class SaveBitmapTask
        extends AsyncTask
    {
        /**
         * Returns "sdcardfull", "oom", null when no bitmap was obtained or the write failed, or
         * targetPath on success.
         */
        private String saveCroppedPhoto()
        {
            StatFs statfs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            // GetAvailableBlock returns the number of blocks available on the file system.
            long availableBlocks = statfs.getAvailableBlocks();
            String result = null;
            // Free space is measured on the external storage root, not on targetPath's file
            // system. One free block or fewer counts as full.
            if(availableBlocks <= 1L)
            {
                result = "sdcardfull";
            } else
            {
                Bitmap bitmap = null;
                try
                {
                    bitmap = regionView.getBitmap();
                }
                catch(OutOfMemoryError e)
                {
                    e.printStackTrace();
                    return "oom";
                }
                result = writeBitmap(bitmap);
            }
            return result;
        }
        
        /**
         * Returns targetPath after a successful compress, or null for a null bitmap, a failed
         * compress or an IOException. The stream is always closed once opened.
         */
        private String writeBitmap(Bitmap bitmap)
        {
            String savedPath = null;
            if(bitmap != null)
            {
                File file = new File(targetPath);
                FileOutputStream outputstream = null;
                try
                {
                    if(!file.exists())
                    {
                        // Creates any missing parent directories and an empty file. An existing
                        // file is opened as is and truncated by the stream.
                        PhotoCropActivity.ensureFile(targetPath);
                    }
                    outputstream = new FileOutputStream(file);
                    if(bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, jpegQuality, outputstream))
                    {
                        savedPath = targetPath;
                    }
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if(outputstream != null)
                    {
                        try
                        {
                            outputstream.close();
                        }
                        catch(IOException e)
                        {
                        }
                    }
                }
            }
            return savedPath;
        }

        
        @Override
        protected final Object doInBackground(Object params[])
        {
            return saveCroppedPhoto();
        }
        
        @Override
        protected final void onPostExecute(Object result) {
            String outcome = (String)result;
            // A null result shows the same message as "oom". saveStarted stays true, so further
            // right clicks start no new save.
            if("oom".equals(outcome) || outcome == null) {
                // out of memory or the photo could not be written
                Toast.makeText(PhotoCropActivity.this, "\u5185\u5B58\u4E0D\u8DB3", Toast.LENGTH_SHORT).show();
            }
            else if("sdcardfull".equals(outcome)) {
                Toast.makeText(PhotoCropActivity.this, "SD\u5361\u7A7A\u95F4\u4E0D\u8DB3", Toast.LENGTH_SHORT).show();
            }
            else{
                // The launch intent is returned unchanged.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }
        
        
        private SaveBitmapTask()
        {
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Without "TARGET_PATH" finish() is called, but onCreate still runs to the end. The title
        // bar is set up and the load task starts regardless.
        boolean hasTarget = true;
        super.onCreate(savedInstanceState);
        super.setContentView(ResourceIds.Layout.photo_crop);
        intent = getIntent();
        sourcePath = intent.getStringExtra("SINGLE_PHOTO_PATH");
        targetPath = intent.getStringExtra("TARGET_PATH");
        // The image view is limited to 800x800 and the crop region is 160x160. cropShape and
        // jpegQuality are set only when a target path exists.
        maxWidth = 800;
        maxHeight = 800;
        cropWidth = 160;
        cropHeight = 160;
        if(targetPath == null) {
            hasTarget = false;
        }
        if(hasTarget) {
            cropShape = 1;
            jpegQuality = 80;
        }
        else
        {
            finish();
        }
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleBarBackground(getResources().getColor(ResourceIds.Color.od_titlebar_bg));
        setTitleTop(getString(ResourceIds.Str.edit_head));
        setTitleColor(Color.WHITE);
        setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 19F);
        showTitleTop();
        setTitleBottomVisibility(View.GONE);
        showLeftButton();
        setRightButtonVisibility(View.VISIBLE);
        setLeftText(ResourceIds.Str.od_title_cancel);
        setRightText(ResourceIds.Str.od_title_finish);
        rootView = (ViewGroup)findViewById(ResourceIds.Id.photocrop_rootview);
        portraitView = new PortraitImageView(this);
        (new LoadBitmapTask()).execute(new Void[0]);
    }

    @Override
    protected final void onRightClick()
    {
        // Begin saving once the crop region exists and no save has been started yet.
        if(regionView != null && !saveStarted)
        {
            saveStarted = true;
            (new SaveBitmapTask()).execute(new Void[0]);
        }
    }

    /**
     * Finishes without setting a result, so the caller sees a cancel.
     */
    @Override
    protected final void handleBack()
    {
        finish();
    }
}
