/*
 * Declares no members, so implementing it only tags a type.
 */
package app.cyrimex;

public interface PageMarker {
}
