// Stand-in for the ad library's callback, told when an ad has closed (here: at once, with no ad).
package com.template.mutevideosound212.ads;

public interface ResultCallback {
    void onResult(Object result, int status);
}
