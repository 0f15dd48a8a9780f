package com.aldedex.bannerslider.adapters;

import com.aldedex.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Tells a Slider how many slides it has and binds the image of each.
 */
public abstract class SliderAdapter {

    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder viewHolder);
}
