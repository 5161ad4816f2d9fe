/*
 * Sets a placeholder on an ImageView at once, then downloads the picture on an RxJava io thread
 * and decodes it there. The bitmap is set back on the main thread. One shared instance serves all
 * callers.
 */
package com.example.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.galnerex.data.config.AppConfigs;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.UIThreadUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import io.reactivex.schedulers.Schedulers;

/**
 * Shows pictures of the network in image views.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the placeholder, then the picture once fetched. A relative url is on the API base URL.
     */
    public void display(ImageView view, String url, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        // Network and decoding run off the main thread; the view is only touched again through
        // UIThreadUtil on the main thread.
        Schedulers.io().scheduleDirect(() -> {
            try (InputStream in = new URL(new URL(AppConfigs.getInstance().getApiBaseUrl()), url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                UIThreadUtil.ensureRunOnMainThread(() -> view.setImageBitmap(bitmap));
            } catch (IOException e) {
                LogUtils.error("picture " + url + ": " + e);
            }
        });
    }
}
