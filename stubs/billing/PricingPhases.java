// Stand-in for the billing library's pricing phases of a subscription offer.
package billing;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PricingPhases {
    public final List<JSONObject> phases = new ArrayList<>();

    public PricingPhases(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            phases.add(array.getJSONObject(i));
        }
    }
}
