/*
 * Callback interface that receives a Bitmap once an image has been loaded.
 */
package com.aldedex.Interfaces;

import android.graphics.Bitmap;

public interface ImageloadCallback {
     void run(Bitmap bitmap);
}
