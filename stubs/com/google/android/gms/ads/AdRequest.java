// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdRequest): an empty request, as the app
// sets no targeting on it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
