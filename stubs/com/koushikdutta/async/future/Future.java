// Stand-in for com.koushikdutta.async.future.Future (Ion / AndroidAsync): the pending result of a
// request. The callback runs once, on the main looper, whether it is set before or after the
// request completes.
package com.koushikdutta.async.future;

import android.os.Handler;
import android.os.Looper;

public class Future<T> {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private FutureCallback<T> mCallback;
    private boolean mDone;
    private Exception mException;
    private T mResult;

    public Future<T> setCallback(FutureCallback<T> callback) {
        synchronized (this) {
            mCallback = callback;
            if (!mDone) {
                return this;
            }
        }
        deliver();
        return this;
    }

    /**
     * Called once by the request with its exception or its result.
     */
    public void complete(Exception exception, T result) {
        synchronized (this) {
            mDone = true;
            mException = exception;
            mResult = result;
            if (mCallback == null) {
                return;
            }
        }
        deliver();
    }

    private void deliver() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCompleted(mException, mResult);
            }
        });
    }
}
