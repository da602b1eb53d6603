// Stand-in for the Facebook Audience Network's load error.
package com.facebook.ads;

public class AdError {
}
