package com.aldedex.bannerslider.viewholder;

import android.widget.ImageView;

import com.aldedex.bannerslider.ImageLoadingService;

/**
 * The image view of one slide, filled through the slider's image loading service.
 */
public class ImageSlideViewHolder {

    public final ImageView imageView;
    private final ImageLoadingService imageLoadingService;

    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        this.imageView = imageView;
        this.imageLoadingService = imageLoadingService;
    }

    /**
     * Shows placeHolder while the image at url loads and errorDrawable if it fails.
     */
    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        imageLoadingService.loadImage(url, placeHolder, errorDrawable, imageView);
    }
}
