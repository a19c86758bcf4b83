/*
 * Counts down once per second on a background task and hands each value to the subclass's
 * timeChange on the UI thread. start is ignored while a countdown is active. Otherwise it starts a
 * fresh inner task, because one AsyncTask instance executes only once. stop cancels the current
 * task.
 */
package com.mivovel.common.task;

import android.os.AsyncTask;

import com.mivovel.common.Util;

/**
 * 倒计时任务
 */
public abstract class CountdownTask {
    private CountdownTaskImp mCountdownTaskImp;

    /**
     * 开始倒计时
     *
     * @param time 时
     */
    public void start(long time) {
        if (mCountdownTaskImp == null || !mCountdownTaskImp.isRunning) {
            mCountdownTaskImp = new CountdownTaskImp();
            Util.multiThreadAsyncTask(mCountdownTaskImp, new Long[]{time});
        }
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        if (mCountdownTaskImp != null) {
            mCountdownTaskImp.stop();
        }
    }

    /**
     * 是否正在执行任务中
     *
     * @return true 执行中
     */
    public boolean isRunning() {
        return mCountdownTaskImp != null && mCountdownTaskImp.isRunning;
    }

    /**
     * 接收当前的时间
     *
     * @param time 时
     */
    protected abstract void timeChange(long time);

    private class CountdownTaskImp extends AsyncTask<Long, Long, Void> {
        /**
         * Volatile because it is set on the UI thread (onPreExecute, stop) and read by the worker
         * loop.
         */
        private volatile boolean isRunning;

        /**
         * cancel(true) interrupts the sleep, which ends the loop, and the cleared flag ends it on its next check.
         * Progress published after cancellation does not reach timeChange.
         */
        public void stop() {
            if (!isCancelled()) {
                cancel(true);
            }
            isRunning = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isRunning = true;
        }

        @Override
        protected Void doInBackground(Long... params) {
            long time = params[0];
            // Each value is published before the sleep. start(3) publishes 2, 1, 0 and -1, then
            // exits once time is -1, about four seconds in all.
            while (isRunning && time >= 0) {
                time--;
                publishProgress(time);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // Cleared on normal completion so that a later start() launches a new countdown.
            isRunning = false;
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            super.onProgressUpdate(values);
            timeChange(values[0]);
        }
    }
}
