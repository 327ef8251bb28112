/*
 * Shop server stand-in: one request as the app sends it (query string, form body or multipart).
 */
package shopserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Req {
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files by part name, each saved under the server's upload folder: the paths it serves them back under. */
    public final Map<String, List<String>> files = new LinkedHashMap<>();
    /** The server as the app addressed it (http://host:port), for absolute URLs in answers. */
    public String host;

    Req(String path) {
        this.path = path;
    }

    public String get(String name) {
        return params.get(name);
    }

    public String get(String name, String def) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int getInt(String name, int def) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (Exception e) {
            return def;
        }
    }

    public List<String> files(String part) {
        return files.getOrDefault(part, new ArrayList<>());
    }
}
