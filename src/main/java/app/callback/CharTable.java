/*
 * Holds a fixed two-way lookup between six characters and the digits 0 to 5, built once when the
 * class loads.
 */
package app.callback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class CharTable {
    public static final HashMap forwardMap;
    public static final HashMap reverseMap;

    // maps special characters to digits, and the digits back
    static {
        HashMap<Character, Character> map = new HashMap<>();
        forwardMap = map;
        reverseMap = new HashMap<>();
        map.put('@', '0');
        map.put('.', '1');
        map.put('-', '2');
        map.put('_', '3');
        map.put('+', '4');
        map.put('q', '5');
        // The reverse map is built by inverting the forward map, which works because no digit
        // value repeats; a repeated value would let a later entry overwrite an earlier one.
        for (Map.Entry entry : map.entrySet()) {
            reverseMap.put((Character) entry.getValue(), (Character) entry.getKey());
        }
    }
}
