// Stand-in for Google Play Billing's com.android.billingclient.api.ProxyBillingActivity (billing is
// not rebuilt): the library's own purchase screen. The stand-in client never opens it; the app only
// tests for it.
package com.android.billingclient.api;

import android.app.Activity;

/**
 * The billing library's purchase screen.
 */
public class ProxyBillingActivity extends Activity {
}
