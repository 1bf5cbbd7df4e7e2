/* Stand-in for the Google Mobile Ads SDK's initialization status, which the stand-in reports empty. */
package com.google.android.gms.ads.initialization;

/**
 * Empty, without the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
