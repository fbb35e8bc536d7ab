// Stand-in for com.koushikdutta.async.future.FutureCallback (Ion / AndroidAsync): gets either the
// exception (result null) or the result (exception null).
package com.koushikdutta.async.future;

public interface FutureCallback<T> {

    void onCompleted(Exception e, T result);
}
