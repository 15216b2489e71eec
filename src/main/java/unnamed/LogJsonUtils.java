package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogJsonUtils {

    /**
     * The upload form of a batch: a JSON array of {id, name, start_time, send_time, timing,
     * param}, where param is the event's parameter object (empty when it has none).
     */
    public static String LogModelListToJson(ArrayList<EventLog> logs) {
        JSONArray array = new JSONArray();
        for (EventLog log : logs) {
            try {
                JSONObject item = new JSONObject();
                item.put("id", log.getId());
                item.put("name", log.getName());
                item.put("start_time", log.getStarTime());
                item.put("send_time", log.getSendTime());
                item.put("timing", log.getTimingTime());
                String data = log.getData();
                item.put("param", data == null || data.length() == 0 ? new JSONObject() : new JSONObject(data));
                array.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array.toString();
    }
}
