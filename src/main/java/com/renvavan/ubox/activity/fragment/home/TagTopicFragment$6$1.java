/*
 * Handles a finished cover-image load for TagTopicFragment. It recomputes coverMaxHeight from the
 * screen and crops the loaded bitmap to it. Only when the crop returns a bitmap does it resize
 * coverImage and pass that bitmap to a new HeaderBitmapTask.
 */
package com.renvavan.ubox.activity.fragment.home;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.HeaderBitmapTask;
import unnamed.ScreenUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class TagTopicFragment$6$1 extends SimpleImageLoadingListener {
    final TagTopicFragment$6 task;

    TagTopicFragment$6$1(TagTopicFragment$6 task) {
        super();
        this.task = task;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        int[] scrSize = ScreenUtils.getScreenSize(this.task.fragment.getHost());
        // Same rule as the home cover: scrSize[1] = 1000 gives 1000 / 4 = 250, then 250 * 3 = 750.
        this.task.fragment.coverMaxHeight = (scrSize[1] / 4) * 3;
        Bitmap backgroundBm = this.task.fragment.cropToSquare(loadedImage, this.task.fragment.coverMaxHeight);
        if (backgroundBm != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.task.fragment.coverImage.getLayoutParams();
            params.height = this.task.fragment.coverMaxHeight;
            params.topMargin = this.task.fragment.coverOffset;
            // The cropped bitmap is not set on coverImage here; it goes to HeaderBitmapTask
            // through execute, with a fresh task object for every load.
            new HeaderBitmapTask(this.task.fragment).execute(new Bitmap[]{backgroundBm});
        }
    }
}
