package app.callback;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * All values are distinct, so reverseMap is an exact inverse. For example, '5' maps back to 'q'.
 */
public abstract class CharTable {
    public static final HashMap forwardMap;
    public static final HashMap reverseMap;

    // maps special characters to digits, and the digits back
    static {
        HashMap<Character, Character> hashMap = new HashMap<>();
        forwardMap = hashMap;
        reverseMap = new HashMap<>();
        hashMap.put('@', '0');
        hashMap.put('.', '1');
        hashMap.put('-', '2');
        hashMap.put('_', '3');
        hashMap.put('+', '4');
        hashMap.put('q', '5');
        // Fills reverseMap only once forwardMap is complete.
        for (Map.Entry entry : hashMap.entrySet()) {
            reverseMap.put((Character) entry.getValue(), (Character) entry.getKey());
        }
    }
}
