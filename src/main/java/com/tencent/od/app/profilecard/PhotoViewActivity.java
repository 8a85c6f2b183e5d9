/*
 * Shows the photo URLs passed in the launch intent in an ImageViewer, starting at the given index,
 * and can let the logged-in user delete photos. A delete from the viewer goes to
 * PhotoApi.deletePhoto with deleteCallback. The callback removes the deleted URLs from photoUrls,
 * then either closes the screen or redraws the rest. A tap on the image works like the back
 * button.
 */
package com.tencent.od.app.profilecard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.od.app.profilecard.view.ImageViewer;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.usermgr.UserInfo;
import com.tencent.resources.ResourceIds;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewActivity extends BaseActivity implements PhotoViewAttacher.OnViewTapListener 
{
    private ImageViewer imageViewer;
    private List<CharSequence> photoUrls;
    private Queue<String> pendingDeletes;
    private boolean showDeleteButton;
    
    private long userId;
    private PhotoApi.DeleteCallback deleteCallback;
    
    public PhotoViewActivity()
    {
        pendingDeletes = new LinkedList();
      // Keeps the shown list in step with deletions: each reported URL is removed from the same
      // list the viewer was given, so photoUrls must already be set by onCreate before any
      // callback arrives.
      deleteCallback = new PhotoApi.DeleteCallback() {
          @Override
          public final void onDeleted(String urls[])
            {
                // Nothing to remove
                if((urls == null) || (urls.length == 0))
                {
                    return;
                }
                for(int i = 0; i < urls.length; i++)
                {
                    photoUrls.remove(urls[i]);
                }

                if(photoUrls.size() == 0)
                {
                    finish();
                    return;
                }
                // Show the remaining photos, keeping the current index in range.
                int j = imageViewer.getCurrentIndex();
                // Clamp the index because the current photo may have been the last one. For
                // example, with 3 photos at index 2, deleting one leaves size 2, so j becomes 1.
                if(j >= photoUrls.size())
                {
                    j = photoUrls.size() - 1;
                }
                imageViewer.showPhotos(j, photoUrls);
            }
         
      };
    }


    
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(ResourceIds.Layout.od_activity_photoview);
        imageViewer = (ImageViewer)findViewById(ResourceIds.Id.photo_imageviewer);
        imageViewer.setTabListener(this);
        Intent intent = getIntent();
        photoUrls = intent.getCharSequenceArrayListExtra("url_list");
        imageViewer.showPhotos(intent.getIntExtra("current_index", 0), photoUrls);
        imageViewer.setOnDeletePhotoListener(new ImageViewer.OnDeletePhotoListener() {
            
            @Override
            public final void onDeletePhoto(String s)
            {
                // userId stays at its default 0 when there is no login info, and deletes are then
                // ignored.
                if(userId > 0L)
                {
                    ODServices.getPlugin(PhotoApi.class);
                    PhotoApi.deletePhoto(userId, s, deleteCallback);
                }
            }
        });
        showDeleteButton = false;
        Intent intent1 = getIntent();
        if(intent1 != null)
        {
            // The delete button stays hidden unless the intent sets "show_delete_btn" to true.
            showDeleteButton = intent1.getBooleanExtra("show_delete_btn", false);
        }

        
        UserInfo userinfo = KernelFacade.getLoginUserInfo();
        if(userinfo != null)
        {
            userId = userinfo.getUserId().longValue();
        }
        ImageViewer imageviewer = imageViewer;
        boolean flag;
        if(showDeleteButton)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        imageviewer.deletePhotoBtn.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    
    @Override
    public final void onViewTap(View view, float x, float y)
    {
        // Any tap on the photo closes the viewer in the same way as the back key.
        onBackPressed();
    }

}
