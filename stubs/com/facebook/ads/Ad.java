package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's Ad: what a listener's callbacks are about.
 */
public interface Ad {
}
