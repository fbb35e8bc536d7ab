// Stand-in for com.facebook.CallbackManager (Facebook SDK): the app only declares a field of this
// type and never creates one.
package com.facebook;

public interface CallbackManager {
}
