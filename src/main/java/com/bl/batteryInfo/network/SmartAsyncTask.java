package com.bl.batteryInfo.network;

import android.os.Handler;
import android.os.Looper;

import com.bl.batteryInfo.BaseActivity;

/**
 * Runs doInBackground on a new thread and hands its result to postExecute on the main thread,
 * unless the activity that started it is finishing by then.
 */
public abstract class SmartAsyncTask<P, G, R> {

    private final BaseActivity activity;

    public SmartAsyncTask(BaseActivity activity) {
        this.activity = activity;
    }

    protected abstract R doInBackground(P... params);

    protected abstract void postExecute(R result);

    @SafeVarargs
    public final void executeTask(final P... params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final R result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || !activity.isFinishing()) {
                            postExecute(result);
                        }
                    }
                });
            }
        }).start();
    }
}
