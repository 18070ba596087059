/*
 * Fetches a preroll ad description over HTTP, with 4-second connect and read timeouts. The body is
 * gunzipped when the server marks it gzip, then SAX-parsed into a PrerollItem. onPostExecute sends
 * the result, or null on any failure, to the handler as Message.obj. The nested parser keeps the
 * text of the current element and the attributes of the last Tracking or MediaFile start tag in
 * shared fields, so its callbacks depend on SAX calling start, characters and end in document
 * order.
 */
package com.rendato.android.dao;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rendato.android.bean.PrerollItem;
import com.rendato.android.helper.WeakAsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import roboguice.util.Ln;

/**
 * Requests and parses the preroll ad description off the main thread.
 * The handler is held through a weak reference so it is not leaked.
 *
 */
public class PrerollAsyncTask extends WeakAsyncTask<PrerollItem,Handler> {
    /**
     * Url to request
     */
    protected String url;

    /**
     * Initialize PrerollSyncTask
     * @param refObj handler receiving the parsed item
     * @param prerollurl url to request
     */
    public PrerollAsyncTask(Handler refObj, String prerollurl) {
        super(refObj);
        this.url = prerollurl;
    }



    @Override
    protected PrerollItem doInBackground(String... strings) {
        PrerollItem prerollitem = null;

        // Set timeout
        HttpParams httpParameters = new BasicHttpParams();
        // Both timeouts are in milliseconds. A server slower than 4000 ms raises an IOException,
        // which leaves the result null.
        int timeoutConnection = 4000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 4000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // Request server
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpUriRequest httpUriRequest = new HttpGet(url);
        httpUriRequest.addHeader("Accept-Encoding", "gzip");
        httpUriRequest.addHeader("Connection", "keep-alive");
        httpUriRequest.setParams(httpParameters);

        Ln.d("PrerollAsyncTask " + url);

        try {
            HttpResponse httpResponse = httpClient.execute(httpUriRequest);

            InputStream is = httpResponse.getEntity().getContent();
            // The status code is only logged.
            int jsonCode = httpResponse.getStatusLine().getStatusCode();
            Ln.d("response code is %s", jsonCode);
            // Choose stream reading depending on Content-Encoding header
            Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
            // Gzip is requested in the headers, but the stream is only wrapped when the response
            // actually declares it, so plain bodies are still read correctly.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                is = new GZIPInputStream(is);
            }

            // Parse server response
            PrerollItemParser prerollItemParser = new PrerollItemParser();
            // The parser closes the stream, and it returns null if parsing fails.
            prerollitem = prerollItemParser.parse(is);

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return prerollitem;
    }

    @Override
    public void onPostExecute(PrerollItem result) {
        Message msg = new Message();
        msg.obj = result;
        // The handler is weakly held, so it may already be collected; in that case the result is
        // dropped.
        if(getRefObj() != null)
        {
            getRefObj().dispatchMessage(msg);
        }
    }

    /**
     * Parse vast/xml videoAds stream
     *
     */
    private static class PrerollItemParser extends DefaultHandler {

        /**
         * Accumulates the text of the element being read; startElement clears it, and endElement
         * trims and stores it.
         */
        protected String temp ="";
        private PrerollItem item;
        /**
         * Holds the event of the last Tracking start, or the width of the last MediaFile start;
         * endElement pairs it with the element's text.
         */
        private String tempAttr;
        /**
         * Holds the height of the last MediaFile start.
         */
        private String tempAttr2;

        /**
         * Parse InputStream
         * @param fis data to parse
         * @return an PrerollItem
         */
        public PrerollItem parse(InputStream fis) {
            PrerollItem retour = null;
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // the handlers match on localName, which only a namespace-aware parser fills
            factory.setNamespaceAware(true);

            // A fresh item for each call keeps data from an earlier parse out of the result.
            item = new PrerollItem();
            if (fis == null) {
                Log.e("SedonaLibXmlHandler", "inputsteam of xml is null");
            } else {
                try {
                    SAXParser saxParser = factory.newSAXParser();
                    saxParser.parse(fis, this);
                    // Only reached when the whole document parsed without error.
                    retour = item;

                } catch (ParserConfigurationException e) {
                    e.printStackTrace();

                } catch (SAXException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();

                } finally {
                    // The stream is closed on both success and failure once parsing has started.
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.w("SedonaLibXmlHandler", "Close exception");
                    }
                }
            }
            return retour;
        }

        // External entities are never loaded; they resolve to empty content
        @Override
        public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void endDocument() throws SAXException {

        }

        @Override
        public void startDocument() throws SAXException {
            // Clears any text left from an earlier parse.
            temp = "";
        }

        /**
         * SAX may split one text node over several calls; pieces are joined as they come and the
         * whole value is trimmed at the end tag.
         */
        public void characters(char ch[], int start, int length) throws SAXException {
            temp = temp + new String(ch, start, length);
        }

        public void endElement(String uri, String localName, String name) throws SAXException {
            // Trimming drops the indentation and newlines around values; for example, "\n
            // 00:00:15 \n" becomes "00:00:15".
            temp = temp.trim();
            if ("Duration".equalsIgnoreCase(localName)) {
                item.setLength(temp);
            } else if ("Tracking".equalsIgnoreCase(localName)) {
                // Each Tracking element adds a separate track, keyed by its event attribute.
                item.addTrack(tempAttr, temp);
            }else if ("ClickThrough".equalsIgnoreCase(localName)) {
                item.setUrlOnClick(temp);
            }else if("MediaFile".equalsIgnoreCase(localName)) {
                // video url with its width and height
                item.addVideo(temp, tempAttr, tempAttr2);
            }
        }

        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
            // Clearing here keeps text from a preceding sibling or parent out of this element's
            // value.
            temp="";
            if ("Skip".equalsIgnoreCase(localName)) {
                item.setLengthSkipMin(attributes.getValue("delay"));
                // Only the exact lowercase "true" enables skipping; "True" or a missing attribute
                // gives false.
                item.setMaySkip("true".equals(attributes.getValue("active")));
            } else if ("Tracking".equalsIgnoreCase(localName)) {
                tempAttr = attributes.getValue("event");
            }else if("MediaFile".equalsIgnoreCase(localName)){
                tempAttr = attributes.getValue("width");
                tempAttr2= attributes.getValue("height");
            }

        }
    }
}
