// Stand-in for Facebook Audience Network (com.facebook.ads): the common type of its ads.
package com.facebook.ads;

public interface Ad {
}
