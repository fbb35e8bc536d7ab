/*
 * Fetches a version record without blocking. LoadVersionInfoAsync configures Ion's Gson, starts a
 * request to the given URL and reports either the parsed CurrentVersionInfo or the failure to the
 * single registered listener. The listener is read only when the response arrives, so it may be
 * set before or after the call, but a result that arrives with no listener is dropped.
 */
package de.pelriza.updatereminder.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import de.pelriza.updatereminder.model.CurrentVersionInfo;

/**
 * Async web request service
 */
public class WebrequestService {
    private Context mContext;
    private WebrequestFinishedListener mListener;

    public WebrequestService(Context context){
        mContext = context;
    }

    /**
     * Load version info from web service in async mode.
     * @param url
     */
    public void LoadVersionInfoAsync(String url) {

        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // This changes the shared default Ion instance, so later requests through it parse
            // dates with this pattern.
            Ion.getDefault(mContext).configure().setGson(gsonBuilder.create());

            Log.i("UpdateReminder", "Starting async Webrequest");

            Builders.Any.B req = Ion.with(mContext)
                    .load(url)
                    .setTimeout(10000);

        	req.as(new TypeToken<CurrentVersionInfo>(){}).setCallback(new FutureCallback<CurrentVersionInfo>() {
        	    @Override
        	    public void onCompleted(Exception e, CurrentVersionInfo versionInfo) {
        	    	if(e == null){
        	    		if(mListener != null){
                            mListener.onSuccess(versionInfo);
                        }
                    } else{
                        if(mListener != null){
                            mListener.onError(e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e("UpdateReminder", String.valueOf(e.getMessage()));
        }
    }

    /**
     * Interface for web servicecalls
     */
    public interface WebrequestFinishedListener{

        void onError(Exception ex);
        void onSuccess(Object result);
    }

    /**
     * Set WebrequestFinishedListener
     * @param listener
     */
    public void setWebrequestFinishedListener(WebrequestFinishedListener listener){
        mListener = listener;
    }
}
