/*
 * Runs one DAO request on an AsyncTask and hands the resulting event to either a Handler or a
 * RoboGuice EventManager. The constructor chosen decides which; the other is left null. The call
 * runs off the main thread, and the DAO's onSuccess is read back on the main thread in
 * onPostExecute.
 */
package com.rendato.android;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.rendato.android.dao.JsonDAO;
import com.rendato.android.event.OnBeanLoadedEvent;
import com.rendato.android.event.OnListLoadedEvent;
import com.rendato.android.event.OnMultipleEvent;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.event.EventManager;
import roboguice.util.Ln;

public class AlloCineBackgroundAsyncTask extends AsyncTask<JsonDAO, String, String> {

    private final EventManager eventManager;
    private final Context context;
    private JsonDAO dao;
    /**
     * Held weakly, so a collected Handler silently drops the result.
     */
    protected WeakReference<Handler> referenceHandler = null;

    public AlloCineBackgroundAsyncTask(EventManager evt, Context c) {
        eventManager = evt;
        referenceHandler = null;
        context = c;
    }

    public AlloCineBackgroundAsyncTask(Handler h, Context c) {
        referenceHandler = new WeakReference<Handler>(h);
        eventManager = null;
        context = c;
    }

    @Override
    protected String doInBackground(JsonDAO... arg0) {
        Ln.d("Do in BackGround");
        // Only the first DAO passed to execute is used; the task always returns null, and
        // onPostExecute ignores the result.
        dao = arg0[0];
        dao.call();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Ln.d("On post execute");
        // A null event means nothing is delivered.
        OnContentChangedEvent event = dao.onSuccess();
        if (event != null) {
            if (referenceHandler != null) {
                // Bean and list events are unwrapped to their beans; any other event is passed as
                // is in msg.obj.
                Message msg = new Message();
                if (event instanceof OnBeanLoadedEvent) {
                    msg.obj = ((OnBeanLoadedEvent)event).getBeans();
                } else if (event instanceof OnListLoadedEvent) {
                    msg.obj = ((OnListLoadedEvent)event).getBeans();
                } else {
                    msg.obj = event;
                }
                Handler handler = referenceHandler.get();
                if (handler != null) {
                    // dispatchMessage runs handleMessage at once on this thread rather than
                    // queuing the message.
                    handler.dispatchMessage(msg);
                }
            } else {
                // A multiple event is broken up and each inner event is fired in order.
                if (event instanceof OnMultipleEvent) {
                    Iterator<OnContentChangedEvent> itEvent = ((OnMultipleEvent)event).getEvents().iterator();
                    while (itEvent.hasNext()) {
                        eventManager.fire(context, itEvent.next());
                    }
                } else {
                    eventManager.fire(context, event);
                }
            }
        }
    }

}
