// Stand-in for the native ad SDK (not served): an ad as its listener sees it.
package com.facebook.ads;

public interface Ad {
}
