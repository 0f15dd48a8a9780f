/*
 * Adapts the banner slider's ImageLoadingService to the shared Picasso instance. Each overload
 * builds one Picasso request and loads it straight into the given ImageView.
 */
package com.aldedex;

import android.content.Context;
import android.widget.ImageView;

import com.aldedex.bannerslider.ImageLoadingService;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class PicassoImageLoadingService implements ImageLoadingService {

    public Context context;

    public PicassoImageLoadingService(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        Picasso.get().load(url).into(imageView);
    }

    @Override
    public void loadImage(int resource, ImageView imageView) {
        Picasso.get().load(resource).into(imageView);
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorImage, ImageView imageView) {
        // This variant skips the disk cache lookup and loads from the network. It shows the
        // placeholder while loading and the error image on failure. fit() resizes the image to the
        // view's measured size, waiting for measurement when needed.
        Picasso.get()
                .load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .placeholder(placeHolder)
                .error(errorImage)
                .fit()
                .into(imageView);

    }
}
