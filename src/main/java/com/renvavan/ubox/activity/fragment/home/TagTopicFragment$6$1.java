package com.renvavan.ubox.activity.fragment.home;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import unnamed.CoverImageTask;
import unnamed.ScreenUtils;
import unnamed.aow;

class TagTopicFragment$6$1 extends aow {
    final TagTopicFragment$6 task;

    TagTopicFragment$6$1(TagTopicFragment$6 task) {
        super();
        this.task = task;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // The height is worked out here, after the callback fires, as three quarters of
        // scrSize[1]. For example, 1920 gives 480 * 3 = 1440.
        int[] scrSize = ScreenUtils.getScreenSize(this.task.fragment.getContext());
        this.task.fragment.imageHeight = (scrSize[1] / 4) * 3;
        Bitmap backgroundBm = this.task.fragment.scaleBitmap(loadedImage, this.task.fragment.imageHeight);
        // Layout and the CoverImageTask run only when scaling yields a bitmap; otherwise the view
        // keeps its current size and margin.
        if (backgroundBm != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.task.fragment.imageView.getLayoutParams();
            params.height = this.task.fragment.imageHeight;
            params.topMargin = this.task.fragment.topMargin;
            new CoverImageTask(this.task.fragment, null).execute(new Bitmap[]{backgroundBm});
        }
    }
}
