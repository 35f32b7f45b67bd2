// Stand-in for Google Play services (stubs/, see README): no Play services app runs here.
package com.google.android.gms.common;

/** The result of a failed connection; the stand-in client never fails. */
public final class ConnectionResult {
}
