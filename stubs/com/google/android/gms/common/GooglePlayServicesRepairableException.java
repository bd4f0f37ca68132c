// Stand-in for Google Play services (not served): an exception the advertising-id lookup declares.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
