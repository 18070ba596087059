/*
 * Runs a DAO's call on a RoboGuice background task and fires the DAO's success event through the
 * EventManager. A DAO must be set with setDao before execution; call tolerates a null DAO, but
 * onSuccess dereferences it. The task cancels itself when its activity is destroyed.
 */
package com.rendato.android;

import com.rendato.android.adapter.wrapper.ItemViewWrapper;
import com.rendato.android.dao.AbstractDao;
import com.rendato.android.dao.JsonDAO;

import java.util.ArrayList;

import roboguice.activity.event.OnContentChangedEvent;
import roboguice.activity.event.OnDestroyEvent;
import roboguice.event.EventManager;
import roboguice.event.Observes;
import roboguice.util.Ln;
import roboguice.util.RoboAsyncTask;

public class AlloCineBackgroundTask extends RoboAsyncTask<Void> {
    private final EventManager eventManager;
    
    private JsonDAO dao;
    private ArrayList<ItemViewWrapper> listItem;

    public AlloCineBackgroundTask(EventManager manager) {
        eventManager = manager;

    }

    public Void call() throws Exception {
        Ln.d("Doing some junk in background thread %s", this);
        // Polls every 50 ms for as long as the future reports it has been cancelled.
        while (future.isCancelled()) {
            Thread.sleep(50);
            Ln.d("canceling");
        }
        if (this.dao != null) {
            this.dao.call();
        }
        return null;
    }

    @Override
    protected void onException(Exception e) throws RuntimeException {
        // Failures are only logged, and no event is fired.
        Ln.e(e, "Exception %s", this);
    }

    @Override
    protected void onInterrupted(Exception e) {
        Ln.e("Interrupting background task %s", this);
    }

    @Override
    protected void onSuccess(Void t) throws Exception {
        OnContentChangedEvent event = dao.onSuccess();
        // The event goes to the context supplied by RoboGuice.
        eventManager.fire(contextProvider.get(), event);
    }

    /**
     * RoboGuice calls this when the activity is destroyed, and the task is cancelled with
     * interruption.
     */
    protected void onActivityDestroy(@Observes OnDestroyEvent ignored) {
        Ln.d("Killing background thread %s", this);
        cancel(true);
    }

    public AbstractDao getDao() {
        return dao;
    }

    public void setDao(JsonDAO dao) {
        this.dao = dao;
    }

}
