/* Stand-in for Google Play services: the advertising id is one made on the device and kept. */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
