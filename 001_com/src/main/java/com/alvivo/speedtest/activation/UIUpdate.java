package com.alvivo.speedtest.activation;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages for the activation screen.
 */
public class UIUpdate {
    /**
     * {"type":"mainprogress","value":"<percent>"}: 25, 50 and 75 for the three stages.
     */
    public static JSONObject progress(ActivationState state) {
        JSONObject obj = new JSONObject();
        try {
            // Ordinals 0, 1 and 2 give "25", "50" and "75".
            obj.put("type", "mainprogress").put("value", String.valueOf((state.ordinal() + 1) * 25));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
