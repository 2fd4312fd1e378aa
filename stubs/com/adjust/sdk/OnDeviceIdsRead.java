// Stand-in for the Adjust SDK (com.adjust.sdk): the ad id callback.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
