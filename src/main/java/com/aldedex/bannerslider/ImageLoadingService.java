package com.aldedex.bannerslider;

import android.widget.ImageView;

/**
 * Loads slide images; the app hands one to Slider.init (see PicassoImageLoadingService).
 */
public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);

    void loadImage(int resource, ImageView imageView);

    void loadImage(String url, int placeHolder, int errorImage, ImageView imageView);
}
