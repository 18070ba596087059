package com.rendato.android.dao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image synchronously, for callers already off the UI thread (the widget service,
 * the home advert).
 */
public class BitmapDAO {

    /**
     * Returns null when the URL can't be read or its content is not an image.
     */
    public Bitmap loadBitmapFromUrl(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
            // decodeStream gives null when the bytes are not a decodable image, so that is the
            // null the caller gets as well as on an IOException.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before the connection is disconnected. A failure to close is
            // only logged, so disconnect still runs.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
}
