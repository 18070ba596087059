package com.rendato.android.dao;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.rendato.android.AlloCineData;
import com.rendato.android.bean.DeviceAd;
import com.rendato.android.bean.DeviceAdImage;
import com.rendato.android.bean.Feed;
import com.rendato.android.helper.WeakAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

import roboguice.util.Ln;

/**
 * Requests the home screen advert, {"deviceAd":{...}}, then its image, off the main thread, and
 * hands the handler a DeviceAdImage, or null when there is no advert.
 * The handler is held through a weak reference so it is not leaked.
 */
public class AdvertHomeTask extends WeakAsyncTask<DeviceAdImage, Handler> {

    protected String url;

    /**
     * Size asked for the image as "/r_width_height" after its href; 0 or less keeps the
     * original size.
     */
    private int width, height;

    public AdvertHomeTask(Handler refObj, String advertUrl, int width, int height) {
        super(refObj);
        this.url = advertUrl;
        this.width = width;
        this.height = height;
    }

    @Override
    protected DeviceAdImage doInBackground(String... strings) {
        DeviceAdImage result = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpUriRequest httpUriRequest = new HttpGet(url);
        // Gzip is only asked for; the answer is unzipped only when Content-Encoding says gzip.
        httpUriRequest.addHeader("Accept-Encoding", "gzip");

        Ln.d("AdvertHomeTask " + url);

        InputStream is = null;
        try {
            HttpResponse httpResponse = httpClient.execute(httpUriRequest);
            is = httpResponse.getEntity().getContent();
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }
            // The whole feed is parsed; a feed without deviceAd leaves the result null, meaning no
            // advert.
            Feed feed = AlloCineData.objectMapper.readValue(is, Feed.class);
            DeviceAd ad = feed.getDeviceAd();
            if (ad != null) {
                // An advert without an image still gives a result, with no bitmap.
                result = new DeviceAdImage(ad);
                if (ad.getImage() != null && ad.getImage().getUrl() != null) {
                    String imageUrl = ad.getImage().getUrl();
                    // A size is asked only when both are positive: 320 and 50 give
                    // "<href>/r_320_50".
                    if (width > 0 && height > 0) {
                        imageUrl += "/r_" + width + "_" + height;
                    }
                    Bitmap bmp = new BitmapDAO().loadBitmapFromUrl(imageUrl);
                    result.setBmp(bmp);
                }
            }
        } catch (IOException e) {
            // An unreadable or unparsable answer means no advert.
            e.printStackTrace();
        } finally {
            // Runs on every path, so a failed read or parse still closes the stream.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each run makes its own client, so it is shut down here once the run ends.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }

    /**
     * Runs on the UI thread; if the handler has been collected the result is dropped.
     */
    @Override
    public void onPostExecute(DeviceAdImage result) {
        Message msg = new Message();
        msg.obj = result;
        // If the handler has been collected, the result is dropped.
        if (getRefObj() != null) {
            // dispatchMessage runs the handler at once on this thread, without queueing the
            // message.
            getRefObj().dispatchMessage(msg);
        }
    }
}
