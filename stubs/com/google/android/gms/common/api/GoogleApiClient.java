// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services client).
// No sign-in service: connect() signs in one local player and calls onConnected on the main looper.
// The player is chosen by the system property "playgames.player" (PLAYER_PROPERTY), read at each
// connect; its value is the player id and display name, default "player1". Set another value
// before connecting to act as another player, so two players take turns on one machine. An empty
// value means no account: onConnectionFailed gets SIGN_IN_REQUIRED without a resolution.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public static final String PLAYER_PROPERTY = "playgames.player";
    public static final String DEFAULT_PLAYER = "player1";

    private static final String TAG = "GoogleApiClient";

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient mClient = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mClient.mConnectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mClient.mFailedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return mClient;
        }
    }

    private final List<ConnectionCallbacks> mConnectionCallbacks = new ArrayList<>();
    private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();
    private volatile boolean mConnecting = false;
    private volatile boolean mConnected = false;
    private volatile String mPlayerId;

    public void connect() {
        if (mConnected || mConnecting) {
            return;
        }
        mConnecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mConnecting) {
                    // disconnected before the connection was made
                    return;
                }
                mConnecting = false;
                String playerId = System.getProperty(PLAYER_PROPERTY, DEFAULT_PLAYER);
                if (playerId.isEmpty()) {
                    for (OnConnectionFailedListener listener : new ArrayList<>(mFailedListeners)) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    }
                    return;
                }
                Log.i(TAG, "Signed in as " + playerId);
                mPlayerId = playerId;
                mConnected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<>(mConnectionCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mConnecting = false;
        mConnected = false;
        mPlayerId = null;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Stand-in's own: the signed-in player's id, null when signed out or not connected.
     */
    public String getPlayerId() {
        return mPlayerId;
    }

    /**
     * Stand-in's own: forgets the player; the client stays connected until disconnect.
     */
    public void signOut() {
        mPlayerId = null;
    }
}
