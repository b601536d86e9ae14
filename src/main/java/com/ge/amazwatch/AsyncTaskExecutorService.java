/*
 * Runs a task in AsyncTask style: execute posts to the main looper, where onPreExecute runs, then
 * hands doInBackground to one daemon worker thread, whose result is posted back to the main looper
 * for onPostExecute. publishProgress sends updates through the same main-thread handler. With a
 * single worker, repeated execute calls on one instance run their background work one after
 * another.
 */
package com.ge.amazwatch;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncTaskExecutorService<Params, Progress, Result> {

    /**
     * Daemon threads do not keep the process alive while work is pending.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r);
        t.setDaemon(true);
        return t;
    });

    private Handler handler;

    protected AsyncTaskExecutorService(){

    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public Handler getHandler() {
        if (handler == null) {
            //初始化handler
            synchronized(AsyncTaskExecutorService.class) {
                handler = new Handler(Looper.getMainLooper());
            }
        }
        return handler;
    }

    protected void onProgressUpdate(Progress progress) {
    }

    protected void onPreExecute() {
    }

    public void publishProgress(final Progress progress) {
        getHandler().post(() -> {
            onProgressUpdate(progress);
        });
    }

    public void execute() {
        execute((Params) null);
    }

    public void execute(final Params params) {
        getHandler().post(() -> {
            onPreExecute();

            // Queued only after onPreExecute has returned, so background work sees its setup done.
            executor.execute(() -> {
                Result r = doInBackground(params);
                getHandler().post(() -> {
                    onPostExecute(r);
                });

            });
        });
    }

    public void shutDown() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public boolean isCancelled() {
        // Turns true right after shutDown, even while an interrupted doInBackground is still
        // finishing.
        return executor == null || executor.isTerminated() || executor.isShutdown();
    }

    protected abstract Result doInBackground(Params params);

    protected abstract void onPostExecute(Result r);

}
