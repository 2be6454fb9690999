/*
 * Crops the loaded cover image and shows the result in the fragment's coverImage. The fragment
 * comes from the HomeFragment$5 that started the load. That task sets coverMaxHeight before
 * loading, so the crop here uses the height computed for the current screen.
 */
package com.renvavan.ubox.activity.fragment.home;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class HomeFragment$5$1 extends SimpleImageLoadingListener {
    final HomeFragment$5 task;

    HomeFragment$5$1(HomeFragment$5 task) {
        super();
        this.task = task;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            Bitmap result = task.fragment.cropToSquare(loadedImage, task.fragment.coverMaxHeight);
            if (result != null) {
                // The source is recycled only when cropToSquare returned a different bitmap. If it
                // returned the same object, recycling it would free the very bitmap set on
                // coverImage on the next line.
                if (loadedImage != result) {
                    loadedImage.recycle();
                }
                task.fragment.coverImage.setImageBitmap(result);
            }
        }
    }
}
