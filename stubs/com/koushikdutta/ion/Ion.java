// Stand-in for com.koushikdutta.ion.Ion (Ion HTTP library): one default instance holding the Gson
// that parses JSON responses and the background threads that run the requests.
package com.koushikdutta.ion;

import android.content.Context;

import com.google.gson.Gson;
import com.koushikdutta.ion.builder.Builders;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Ion {

    private static Ion sDefault;

    private final Config mConfig = new Config();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ion");
        thread.setDaemon(true);
        return thread;
    });

    private Ion() {
    }

    public static synchronized Ion getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new Ion();
        }
        return sDefault;
    }

    public static Builders.Any.B with(Context context) {
        return new Builders.Any.B(getDefault(context));
    }

    public Config configure() {
        return mConfig;
    }

    public ExecutorService getExecutor() {
        return mExecutor;
    }

    public static class Config {

        private Gson mGson = new Gson();

        public synchronized Config setGson(Gson gson) {
            mGson = gson;
            return this;
        }

        public synchronized Gson getGson() {
            return mGson;
        }
    }
}
