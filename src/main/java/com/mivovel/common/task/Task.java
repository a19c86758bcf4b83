/*
 * Wraps a restartable AsyncTask behind overridable hooks. onStarted runs before the work,
 * onBackground does the work on the worker thread, and onComplete receives its result. start
 * ignores calls while the current Async is running. stop cancels it, and AsyncTask then skips
 * onPostExecute, so onComplete is not called.
 */
package com.mivovel.common.task;

import android.os.AsyncTask;

import com.mivovel.common.Util;

/**
 * @类名: Task
 */
public class Task<Param, Result> {
    private Async<Param, Result> mAsync;


    public Task() {
        mAsync = new Async<>();
    }

    public final void stop() {
        if (isRunning()) {
            // A cancelled Async keeps isRunning true, so start relies on isCancelled to replace
            // it.
            mAsync.cancel(true);
        }
    }

    public final void start(Param... args) {
        // A cancelled or completed Async is replaced, since one AsyncTask instance can execute only once.
        if (mAsync.isCancelled() || mAsync.isActioned()) {
            mAsync = new Async<>();
        }

        if (!mAsync.isRunning()) {
            Util.multiThreadAsyncTask(mAsync, args);
        }
    }

    public boolean isRunning() {
        return mAsync.isRunning();
    }

    protected void onStarted() {
    }

    protected Result onBackground(Param... params) {
        return null;
    }

    protected void onComplete(Result result) {
    }


    private class Async<P, R> extends AsyncTask<P, Void, R> {

        /**
         * True from onPreExecute until onPostExecute.
         */
        private boolean isRunning;

        /**
         * Set once a run has finished, marking this instance as used.
         */
        private boolean isActioned;

        public void stop() {
            if (isRunning()) {
                isActioned = true;
                cancel(true);
            }
        }

        public void start(P... args) {
            Util.multiThreadAsyncTask(this, args);
        }

        public boolean isRunning() {
            return isRunning;
        }

        public boolean isActioned() {
            return isActioned;
        }

        @Override
        protected void onPreExecute() {
            this.isRunning = true;
            onStarted();
        }

        @Override
        protected R doInBackground(P... params) {
            // P and R are bound to Param and Result, and these unchecked casts bridge the two sets
            // of type variables.
            return (R) onBackground((Param[]) (Object[]) params);
        }

        @Override
        protected void onPostExecute(R result) {
            this.isRunning = false;
            this.isActioned = true;
            onComplete((Result) result);
        }
    }


}
