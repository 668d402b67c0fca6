package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK's AdError, reported when no ad can be loaded.
 */
public class AdError {
}
