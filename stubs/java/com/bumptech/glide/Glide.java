// Stand-in for Glide's Glide: loads a drawable resource into an ImageView through the platform, animated images included, at once on the calling thread.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.IOException;

public class Glide {

    public static RequestManager with(Context context) {
        return new RequestManager();
    }

    public static RequestManager with(Fragment fragment) {
        return new RequestManager();
    }

    public static class RequestManager {

        public RequestBuilder load(int resourceId) {
            return new RequestBuilder(resourceId);
        }
    }

    public static class RequestBuilder {

        private final int mResourceId;

        RequestBuilder(int resourceId) {
            mResourceId = resourceId;
        }

        /**
         * Decodes the resource with ImageDecoder where the platform has it, so a GIF animates;
         * any other resource, such as an XML drawable, is set as it is.
         */
        public void into(ImageView view) {
            // The stub decodes and sets the image at once on the calling thread and returns
            // nothing. Glide decodes in the background, sets the result later on the main thread,
            // and returns the target.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    Drawable drawable = ImageDecoder.decodeDrawable(
                            ImageDecoder.createSource(view.getResources(), mResourceId));
                    view.setImageDrawable(drawable);
                    if (drawable instanceof AnimatedImageDrawable) {
                        ((AnimatedImageDrawable) drawable).start();
                    }
                    return;
                } catch (IOException | RuntimeException e) {
                    // not an image file: set below as a plain drawable resource
                }
            }
            view.setImageResource(mResourceId);
        }
    }
}
