/*
 * Sends one fire-and-forget HTTP GET to a tracking URL on a background thread; the response is
 * never read, and the task always yields null.
 */
package com.rendato.android.dao;

import android.os.AsyncTask;

import com.rendato.android.helper.StringUtilsAllocine;

import java.net.URI;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import roboguice.util.Ln;

/**
 * Poke server from asynchronous thread
 *
 */
public class PokeAsyncTask extends AsyncTask<Object, Object, Object>
{
    /**
     * Url poked by tracking event
     */
    private String url;

    public PokeAsyncTask(String url)
    {
        this.url = url;
    }


    @Override
    protected Object doInBackground(Object... args)
    {

        // An empty url sends nothing.
        if (!StringUtilsAllocine.isEmpty(url))
        {

            try
            {
                // Undoes XML escaping and strips layout whitespace. For example,
                // "a?x=1&amp;\n\ty=2" becomes "a?x=1&y=2".
                url = url.replace("&amp;","&");
                url = url.replace("\n","");
                url = url.replace("\t","");
                Ln.d("Poke Video Ads server: " + url);
                HttpParams httpParameters = new BasicHttpParams();

                DefaultHttpClient httpClient = new DefaultHttpClient();
                // URI.create throws on a malformed url; the catch below takes that along with I/O
                // errors, so a bad url only prints a stack trace.
                HttpUriRequest httpUriRequest = new HttpGet(URI.create(url));
                httpUriRequest.addHeader("Accept-Encoding", "gzip");
                httpUriRequest.addHeader("Connection", "keep-alive");
                httpUriRequest.setParams(httpParameters);
                httpClient.execute(httpUriRequest);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        return null;
    }
}
