package com.renvavan.ubox.activity.fragment.home;

import android.graphics.Bitmap;
import android.view.View;

import unnamed.aow;

class HomeFragment$5$1 extends aow {
    final HomeFragment$5 task;

    HomeFragment$5$1(HomeFragment$5 task) {
        super();
        this.task = task;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // A null image leaves the view unchanged.
            Bitmap result = task.fragment.scaleBitmap(loadedImage, task.fragment.imageHeight);
            if (result != null) {
                // Recycle the source only when scaling made a new bitmap; if scaleBitmap returned
                // the same object, it is about to be shown and must stay usable.
                if (loadedImage != result) {
                    loadedImage.recycle();
                }
                task.fragment.imageView.setImageBitmap(result);
            }
        }
    }
}
