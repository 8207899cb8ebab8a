// Stand-in for Play services' API result.
package com.google.android.gms.common.api;

public interface r_2 {
}
