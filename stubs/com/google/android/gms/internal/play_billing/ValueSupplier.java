// Stand-in for the billing library's internal object that yields its value.
package com.google.android.gms.internal.play_billing;

public interface ValueSupplier {
    Object get();
}
