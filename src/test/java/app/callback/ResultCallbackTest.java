/*
 * Checks that ResultCallback's handling follows the mode passed with its consumer: mode 0 parses a
 * JSON server descriptor into DcInfo, while modes 1, 2 and 5 pass the value on unchanged. Every
 * delivery lands in one list, so each test can count what arrived.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultCallbackTest {
    /**
     * Collects what the callbacks deliver, in order; JUnit makes a new instance per method, so
     * each test starts with an empty list.
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void parsesServerDescriptor() {
        new ResultCallback(results::add, 0).onResult("{\"rsa_public_key_pem\":\"KEY\",\"dc_id\":4,\"name\":\"Main\",\"description\":\"EU\",\"has_icon\":true}");
        DcInfo info = (DcInfo) results.get(0);
        assertEquals("KEY", info.publicKeyPem);
        assertEquals(4, info.dcId);
        assertEquals("Main", info.name);
        assertEquals("EU", info.description);
        assertTrue(info.hasIcon);
    }

    @Test
    public void badDescriptorsGiveNull() {
        ResultCallback callback = new ResultCallback(results::add, 0);
        callback.onResult(null);
        callback.onResult("{\"dc_id\":2}");
        callback.onResult("{\"rsa_public_key_pem\":\"\"}");
        callback.onResult("not json");
        // Each of the four bad inputs, a missing key, an empty key, null and invalid JSON, still
        // reaches the consumer once, as null, instead of being dropped or throwing.
        assertEquals(4, results.size());
        for (Object result : results) {
            assertNull(result);
        }
    }

    @Test
    public void otherModesPassTheValueOn() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        new ResultCallback(results::add, 1).onResult(bitmap);
        new ResultCallback(results::add, 2).onResult(null);
        new ResultCallback(results::add, 5).onResult(Boolean.TRUE);
        // A null consumer in mode 5 must not throw and adds nothing, which is why only three
        // results are counted.
        new ResultCallback(null, 5).onResult(Boolean.FALSE);
        assertSame(bitmap, results.get(0));
        assertNull(results.get(1));
        assertEquals(Boolean.TRUE, results.get(2));
        assertEquals(3, results.size());
    }
}
