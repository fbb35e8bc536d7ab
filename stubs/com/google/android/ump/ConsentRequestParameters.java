// Stand-in for com.google.android.ump.ConsentRequestParameters (User Messaging Platform SDK): the
// parameters of a consent info update; the stand-in needs none.
package com.google.android.ump;

public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
