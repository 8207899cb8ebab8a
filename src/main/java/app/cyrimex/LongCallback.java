/*
 * Callback that receives a single long id.
 */
package app.cyrimex;

public interface LongCallback {
    void run(long id);
}
