// Stand-in for Google Play services: loads an image from its uri.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class ImageManager {
  public interface OnImageLoadedListener {
    void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
  }

  private final Context context;

  private ImageManager(Context context) {
    this.context = context;
  }

  public static ImageManager create(Context context) {
    return new ImageManager(context);
  }

  /**
   * Loads and calls back within this call, on the caller's thread; Google Play services loads in
   * the background and caches.
   */
  public void loadImage(OnImageLoadedListener listener, Uri uri) {
    Bitmap bitmap = null;
    try (InputStream in = context.getContentResolver().openInputStream(uri)) {
      bitmap = BitmapFactory.decodeStream(in);
    } catch (IOException e) {
    }
    if (bitmap == null) {
      listener.onImageLoaded(uri, null, false);
    } else {
      listener.onImageLoaded(uri, new BitmapDrawable(context.getResources(), bitmap), true);
    }
  }
}
