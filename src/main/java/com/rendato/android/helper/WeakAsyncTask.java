/*
 * AsyncTask taking String parameters, with no progress values and a result of type T, that holds
 * its target of type R only weakly. Subclasses read it through getRefObj, which returns null once
 * the target has been collected.
 */
package com.rendato.android.helper;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask using weak reference to prevent reference holding (memory leaks)
 */
public abstract class WeakAsyncTask<T, R> extends AsyncTask<String, Void, T> {

    protected WeakReference<R> reference;

    public WeakAsyncTask(R r) {
        reference = new WeakReference<R>(r);
    }


    public WeakReference<R> getReference() {
        return reference;
    }

    public R getRefObj() {
        return reference.get();
    }

    public void setReference(WeakReference<R> reference) {
        this.reference = reference;
    }


}
