/*
 * Fetches JSON over HTTP or HTTPS and binds it to a caller-given class through the shared
 * ObjectMapper, keeping a file cache keyed by URL. The request overloads fill in defaults and all
 * lead to the five-argument request. That method checks the age of the cache file and either
 * parses the file or opens a connection, sends an optional body, and picks the normal or the error
 * stream. It hands that stream to workInput, which buffers it, handles short boolean replies,
 * parses it and saves successful bodies to the cache. requestForItems is a separate GET-only path
 * through Apache HttpClient that neither reads nor writes the cache.
 */
package com.rendato.android.dao;

import android.util.Log;

import com.rendato.android.AlloCineData;
import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.bean.FinalMainBean;
import com.rendato.android.bean.my.BooleanBean;
import com.rendato.android.helper.AlloParam;
import com.rendato.android.helper.CacheManager;
import com.rendato.android.helper.StringUtilsAllocine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.util.Ln;

public abstract class JsonDAO extends AbstractDao {

    protected static final String DATEDESC = "datedesc";
    private static final int MAX_LENGTH_CONTENT = 1572864;
    protected static final String NOWSHOWING = "nowshowing";

    protected CacheManager cacheManager;
    /**
     * Default freshness window of 3 × 60 × 60 × 1000 = 10,800,000 ms, three hours. The
     * three-argument request uses it, and so does request() when built_cacheTimeProvided is still
     * unset.
     */
    protected long cacheTime = 3 * 60 * 60 * 1000;
    protected String built_url;
    protected List<NameValuePair> built_postEntity;
    protected String built_typeHttp = "GET";
    /**
     * Long.MIN_VALUE marks "not set", and request() swaps it for cacheTime, so this exact value
     * can never be used as a real window.
     */
    protected long built_cacheTimeProvided = Long.MIN_VALUE;
    /**
     * The same mapper reads cache files and supplies the JsonFactory in workInput, so both paths
     * bind JSON with one configuration.
     */
    private final ObjectMapper obj = AlloCineData.objectMapper;
    protected Boolean isListRequest;
    /**
     * Raw Class, so request() returns the bound object through an unchecked cast to whatever T the
     * caller expects.
     */
    protected Class built_valueType;
    /**
     * Status of the last network response. It is not updated when a result comes from the cache or
     * when a call fails before a response arrives, so it can keep an older value.
     */
    protected int httpCode;

    /**
     * The field has no initializer, so the check always passes here and each instance takes its
     * manager from CacheManager.getInstance().
     */
    public JsonDAO() {
        if (cacheManager == null) {
            cacheManager = CacheManager.getInstance();
        }
    }

    /**
     * Plain GET using the default three-hour window.
     */
    public <T> T request(String url, Class<T> valueType) {
        return this.request(url, valueType, this.cacheTime);
    }

    /**
     * GET with no body; the caller chooses the freshness window.
     */
    public <T> T request(String url, Class<T> valueType, long cacheTimeProvided) {
        return this.request(url, null, "GET", valueType, cacheTimeProvided);
    }

    /**
     * Builder-style call: a subclass sets the built_ fields first. built_url must be non-null,
     * because the five-argument request calls startsWith on it.
     */
    public <T> T request() {
        long time = this.built_cacheTimeProvided;
        if (time == Long.MIN_VALUE) {
            time = this.cacheTime;
        }
        return (T) this.request(this.built_url, this.built_postEntity, this.built_typeHttp, this.built_valueType, time);
    }

    /**
     * Never throws a checked exception. Every failure is printed and swallowed, so null means a
     * cache miss that failed, a network error, a bad body or an unparsable one.
     */
    public <T> T request(String url, List<NameValuePair> postEntity, String typeHttp, Class<T> valueType, long cacheTimeProvided) {
        File cacheFile;
        T result = null;
        // The cache file is looked up by the original url, before any getSecuredUrl rewrite, so
        // both branches read and write the same entry.
        cacheFile = cacheManager.existsCache(url);
        Boolean readFromCache = false;
        boolean isHttps = url.startsWith("https:");
        if (cacheFile.exists()) {
            // CheckUpdateDAO instances never read the cache, so they always go to the network.
            if (!(this instanceof CheckUpdateDAO)) {
                // Example: a file last modified at time t with a window of 10,800,000 is fresh
                // until t + 3h. A call two hours later reads the file, while one four hours later
                // refetches. A window of zero or less always refetches.
                Date outdatedDate = new Date(cacheFile.lastModified() + cacheTimeProvided);
                Date nowDate = new Date();
                readFromCache = nowDate.before(outdatedDate);
            }
        }
        if (readFromCache) {
            if (AlloParam.LOGGING)
                Ln.d("Read From cache");
            try {
                // If the cached file fails to parse, result stays null and no network request is
                // attempted as a fallback.
                result = obj.readValue(cacheFile, valueType);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (isHttps) {
                if (AlloParam.LOGGING)
                    Ln.d("URL query: " + url);
                HttpsURLConnection urlConnection = null;
                InputStream instream = null;
                try {
                    KeyStore keyStore;
                    keyStore = null;
                    // Initialising the factory with a null KeyStore makes JSSE use the platform's
                    // default trust store for the TLS context.
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                    tmf.init(keyStore);
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    ctx.init(null, tmf.getTrustManagers(), null);
                    urlConnection = (HttpsURLConnection) new URL(url).openConnection();
                    urlConnection.setSSLSocketFactory(ctx.getSocketFactory());
                    // The token header is added only when a token is present; the plain HTTP
                    // branch below does the same.
                    if (AlloCineData.getToken() != null) {
                        urlConnection.setRequestProperty("X-AC-TOKEN", AlloCineData.getToken());
                        if (AlloParam.LOGGING) {
                            Ln.d("Header: X-AC-TOKEN set");
                        }
                    }
                    urlConnection.setRequestMethod(typeHttp);
                    if (AlloParam.LOGGING) {
                        Log.d("request HTTPS", typeHttp);
                    }
                    // Only PUT and POST get a body; every other method, DELETE included, is sent
                    // with output disabled.
                    if ("PUT".equals(typeHttp) || "POST".equals(typeHttp)) {
                        urlConnection.setDoOutput(true);
                        if (postEntity != null) {
                            // Post params
                            if (isJsonPost)
                            {
                                // isJsonPost only changes the declared Content-Type; the bytes
                                // sent are the same postToEncoded string either way.
                                urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                            } else {
                                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            }
                            String datas = StringUtilsAllocine.getUtf8String(postToEncoded(postEntity));
                            if (AlloParam.LOGGING) {
                                Log.d("HttpPost", datas);
                            }
                            // The fixed length comes from getBytes() in the default charset, the
                            // same charset the PrintWriter encodes with, so the declared length
                            // matches the bytes written.
                            urlConnection.setFixedLengthStreamingMode(datas.getBytes().length);
                            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                            out.print(datas);
                            out.close();
                            Log.d("request HTTPS", "Post done with json:" + isJsonPost);
                        } else {
                            Log.w("HttpPost HTTPS", "Http Post asked but no data to post");
                            // A POST or PUT with no entity still goes out, with an empty body of
                            // length zero.
                            urlConnection.setFixedLengthStreamingMode(0);
                        }
                    } else {
                        urlConnection.setDoOutput(false);
                    }
                    // Reading the response code is what actually sends the request and waits for
                    // the reply.
                    httpCode = urlConnection.getResponseCode();
                    if (AlloParam.LOGGING) {
                        Log.d("http code", "httpCode answer = " + httpCode);
                    }
                    // Only these 2xx codes read the normal input stream; any other code reads the
                    // error stream instead; that body is parsed the same way but never cached.
                    if (httpCode == HttpsURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_CREATED || httpCode == HttpURLConnection.HTTP_ACCEPTED || httpCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE || httpCode == HttpURLConnection.HTTP_RESET) {
                        instream = urlConnection.getInputStream();
                        String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
                        if ((contentEncoding!= null && contentEncoding.equalsIgnoreCase("gzip"))) {
                            // The stream is decompressed only when the server declares gzip in
                            // Content-Encoding.
                            instream = new GZIPInputStream(instream);
                        }
                        result = workInput(instream, valueType, cacheFile);
                    } else {
                        // getErrorStream can return null when there is no error body. workInput
                        // then throws IOException, which the catch below swallows, leaving result
                        // null.
                        instream = urlConnection.getErrorStream();
                        String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
                        if ((contentEncoding!= null && contentEncoding.equalsIgnoreCase("gzip"))) {
                            instream = new GZIPInputStream(instream);
                        }
                        // Passing a null file keeps error bodies out of the cache.
                        result = workInput(instream, valueType, null);
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
                finally {
                    // The stream is closed and the connection released whether the exchange
                    // succeeded or threw.
                    try {
                        if (instream != null) {
                            instream.close();
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            else {
                // Only the address that is contacted is rewritten; cacheFile was already chosen
                // from the unmodified url.
                String urlSecured = getSecuredUrl(url);
                if (AlloParam.LOGGING)
                    Log.d("[JsonDao]Url", urlSecured);
                HttpURLConnection urlConnection = null;
                InputStream instream = null;
                try {
                    urlConnection = (HttpURLConnection) new URL(urlSecured).openConnection();
                    if (AlloParam.LOGGING) Ln.d("Get from url");
                    if (AlloCineData.getToken() != null) {
                        urlConnection.setRequestProperty("X-AC-TOKEN", AlloCineData.getToken());
                        if (AlloParam.LOGGING)
                            Ln.d("Header: X-AC-TOKEN set");
                    }

                    urlConnection.setRequestMethod(typeHttp);
                    if (AlloParam.LOGGING) {
                        Log.d("request HTTPS", typeHttp);
                    }
                    // Same body handling as the HTTPS branch: a fixed-length body for PUT/POST,
                    // and output disabled otherwise.
                    if ("PUT".equals(typeHttp) || "POST".equals(typeHttp)) {
                        urlConnection.setDoOutput(true);
                        if (postEntity != null) {
                            // Post params
                            if (isJsonPost)
                            {
                                urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                            } else {
                                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            }
                            String datas = StringUtilsAllocine.getUtf8String(postToEncoded(postEntity));
                            if (AlloParam.LOGGING) {
                                Log.d("HttpPost", datas);
                            }
                            urlConnection.setFixedLengthStreamingMode(datas.getBytes().length);
                            PrintWriter out = new PrintWriter(urlConnection.getOutputStream());
                            out.print(datas);
                            out.close();
                            if (AlloParam.LOGGING) {
                                Log.d("request HTTP", "Post done with json:" + isJsonPost);
                            }
                        } else {
                            Log.w("HttpPost HTTP", "Http Post asked but no data to post");
                            urlConnection.setFixedLengthStreamingMode(0);
                        }
                    } else {
                        urlConnection.setDoOutput(false);
                    }

                    httpCode = urlConnection.getResponseCode();
                    // Same success-code set as the HTTPS branch: only these codes cache their
                    // body, while other codes parse the error stream without caching.
                    if (httpCode == HttpsURLConnection.HTTP_OK || httpCode == HttpURLConnection.HTTP_CREATED || httpCode == HttpURLConnection.HTTP_ACCEPTED || httpCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE || httpCode == HttpURLConnection.HTTP_RESET) {
                        instream = urlConnection.getInputStream();
                        String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
                        if ((contentEncoding!= null && contentEncoding.equalsIgnoreCase("gzip"))) {
                            instream = new GZIPInputStream(instream);
                        }
                        result = workInput(instream, valueType, cacheFile);
                    } else {
                        instream = urlConnection.getErrorStream();
                        String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
                        if ((contentEncoding!= null && contentEncoding.equalsIgnoreCase("gzip"))) {
                            instream = new GZIPInputStream(instream);
                        }
                        result = workInput(instream, valueType, null);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (instream != null) {
                            instream.close();
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Null when neither the cache nor the network produced a parsed object.
        return result;
    }

    /**
     * Same as the four-argument form, with the raw-body debug log off.
     */
    private <T> T workInput(InputStream instream, Class<T> valueType, File cacheFile) throws IOException {
        return this.workInput(instream, valueType, cacheFile, false);
    }

    /**
     * Reads the whole body into memory before parsing, so the body can both be parsed and be
     * written unchanged to the cache.
     */
    private <T> T workInput(InputStream instream, Class<T> valueType, File cacheFile, boolean log) throws IOException {
        T result = null;
        // A null stream becomes an IOException, so the caller's existing IOException handling
        // covers a missing error body.
        if (instream == null) {
            throw new IOException();
        } else {
            ByteArrayOutputStream fOut = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = instream.read(buffer)) > 0) {
                fOut.write(buffer, 0, len);
            }
            fOut.flush();
            try {
                if (AlloParam.LOGGING)
                    Ln.d("Begin Parsing Json...");
                byte[] datas = fOut.toByteArray();
                if(log && AlloParam.LOGGING)
                    Log.d("data", new String(datas));
                // Bodies under 6 bytes may be bare boolean replies: "true" is 4 bytes and "false"
                // is 5. For a BooleanBean, "true" in any case sets true, and anything else, such
                // as "false" or "ok", sets false. Any other type falls through, so a short body
                // like "{}" is still parsed as JSON.
                if (datas.length < 6 ) {
                    // valueType needs an accessible no-argument constructor; otherwise the
                    // exceptions caught below make the method return null.
                    T o = valueType.newInstance();
                    if (o instanceof BooleanBean) {
                        String answer = new String(datas);
                        ((BooleanBean) o).setBoolStatus("true".equalsIgnoreCase(answer.trim()) ? true : false);
                        Log.d("workInput", "Boolean Answer: " + answer);
                        // A boolean reply returns at once and is never written to the cache.
                        return o;
                    } else {
                        Log.d("workInput", "Nodata answered: (Boolean Answer?) - but the bean cannot process this kind of answer");
                    }
                }
                JsonFactory f = obj.getJsonFactory();
                // The factory comes from the shared mapper, so readValueAs can bind straight to
                // valueType.
                JsonParser jp = f.createJsonParser(datas, 0, datas.length);
                result = jp.readValueAs(valueType);
                // we don't cache checkupdate answer, nor an error answer (null cacheFile)
                if (cacheFile != null && !(this instanceof CheckUpdateDAO)) {
                    // The cache is written only after a successful parse, so a malformed body
                    // never replaces a good cached copy.
                    this.cacheManager.saveStream(cacheFile, datas);
                }
                return result;
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Always a fresh GET through a new DefaultHttpClient. It does not touch the cache, sends no
     * token header and does not update httpCode, and it parses the body whatever the status code.
     */
    public <T> T requestForItems(String url, Class<T> valueType, long cacheTime) {
        if (AlloParam.LOGGING)
            Ln.d("URL query: " + url);
        DefaultHttpClient httpClient = new DefaultHttpClient();
        T result = null;
        HttpUriRequest request = new HttpGet(getSecuredUrl(url));
        // Gzip is requested here, and the body is decompressed below only if the response declares
        // it.
        request.addHeader("Accept-Encoding", "gzip");
        request.addHeader("Connection", "keep-alive");
        HttpResponse response = null;
        InputStream instream = null;
        try {
            response = httpClient.execute(request);
            // The status code is only logged; an error body is parsed like a normal one and may
            // come back as a partly filled object or as null.
            instream = response.getEntity().getContent();
            if (AlloParam.LOGGING)
                Ln.d("response code is %s " + response.getStatusLine().getStatusCode());
            Header h = response.getFirstHeader("Content-Encoding");
            if (h != null && h.getValue().equalsIgnoreCase("gzip"))
                instream = new GZIPInputStream(instream);
            ByteArrayOutputStream fOut = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = instream.read(buffer)) > 0) {
                fOut.write(buffer, 0, len);
            }
            fOut.flush();
            try {
                if (AlloParam.LOGGING)
                    Ln.d("Begin Parsing Json...");
                byte[] datas = fOut.toByteArray();
                JsonFactory f = obj.getJsonFactory();
                JsonParser jp = f.createJsonParser(datas, 0, datas.length);
                result = jp.readValueAs(valueType);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (instream != null)
                    instream.close();
                // Consuming the entity lets the connection be released before the client may be
                // shut down.
                if (response != null && response.getEntity() != null)
                    response.getEntity().consumeContent();
                // A new client is made on each call, and for every class other than SearchDAO its
                // connection manager is shut down right after.
                if (!(this instanceof SearchDAO)) {
                    if (httpClient != null && httpClient.getConnectionManager() != null)
                        httpClient.getConnectionManager().shutdown();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public FinalMainBean getFromObjectCache(Class classe, String code) {
        // A null code returns null without asking the cache manager.
        if (code == null) return null;
        return cacheManager.getFromObjectCache(classe, code);
    }

    public void setToObjectCache(Class classe, FinalMainBean obj) {
        // Null objects are ignored, so the object cache never receives a null entry.
        if (obj != null)
            cacheManager.setToObjectCache(classe, obj);
    }

    /**
     * None of the abstract methods below is called within this class; each concrete DAO supplies
     * them.
     */
    public abstract String getUrl();

    public abstract List<ItemViewWrapper> getViewWrapper();

    public abstract OnContentChangedEvent onSuccess();

    public abstract void call();

    public abstract Object getDetails(String code);
}
