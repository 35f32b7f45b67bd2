// Stand-in for Google Play services (stubs/, see README): no Play services app runs here.
package com.google.android.gms.common.api;

/** Names an API that a client is built for. */
public final class Api {
}
