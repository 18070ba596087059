/*
 * Turns a text holding [br], [b] and [img] markers into HTML and sets it on a TextView through
 * Html.fromHtml. The markers are rewritten in order: line breaks, then bold pairs, then images. An
 * ImageGetter turns each image source back into a drawable resource id and loads that drawable.
 */
package com.rendato.android.helper;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import roboguice.util.Ln;

/**
 * Enhances text in html format using spannable methods
 */
public class ViewHelper {

    /**
     * Replaces pseudo tags [br], [b] and [img] by html like : <br/>, <b>, <img>
     */
    public static void setTextHtml(final TextView textView, String text, Integer[] resBitmap) {
        int startBR = text.indexOf("[br]");

        while (startBR != -1) {
            // Each [br] becomes three line-break tags, and the search restarts from the start of
            // the rewritten text.
            text = text.substring(0, startBR) + "<br/><br/><br/>" + text.substring(startBR + 4);
            startBR = text.indexOf("[br]");
        }

        // Bold markers open and close with the same "[b]" tag, so they must come in pairs. A lone
        // marker is left as literal text.
        int startBold = text.indexOf("[b]");
        int endBold;
        while (startBold != -1) {
            endBold = text.indexOf("[b]", startBold + 1);
            if (endBold == -1) {
                break;
            }
            // For example "a[b]x[b]y" becomes "a<b>x</b>y"; the next search starts again from the
            // beginning of the rewritten text.
            text = text.substring(0, startBold) + "<b>" + text.substring(startBold + 3, endBold) + "</b>" + text.substring(endBold + 3);
            startBold = text.indexOf("[b]");
        }

        int i = 0;

        int startImg = text.indexOf("[img]");
        // Markers are filled from resBitmap in order; extra [img] markers stay as literal text.
        // Since the length check comes second, resBitmap may be null when the text has no [img].
        while (startImg != -1 && i < resBitmap.length) {
            text = text.substring(0, startImg) + "<img src='" + resBitmap[i] + "'/>" + text.substring(startImg + 5);
            i++;
            startImg = text.indexOf("[img]");
        }


        Html.ImageGetter imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = null;
                try {
                    // The source is the resource id written into the src attribute; a source that
                    // is not a number or not a known resource leaves the drawable null.
                    drawable = textView.getContext().getResources().getDrawable(Integer.parseInt(source));
                    // Bounds come from the bitmap's own pixel size, so the image is not scaled to
                    // the text size.
                    drawable.setBounds(0, 0, ((BitmapDrawable) drawable).getBitmap().getWidth(), ((BitmapDrawable) drawable).getBitmap().getHeight());
                    Ln.d("[ImageGetter]display image within text " + drawable + ":" + source);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                return drawable;
            }
        };

        textView.setText(Html.fromHtml(text, imgGetter, null));
    }
}
