// Stand-in for the native ad SDK (not served): the error a failed load reports; none is reported here.
package com.facebook.ads;

public class AdError {
}
