// Stand-in for Play services' converter of an API result.
package results;

public interface ResultConverter {
    Object convert(com.google.android.gms.common.api.r_2 result);
}
