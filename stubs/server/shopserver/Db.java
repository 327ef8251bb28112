/*
 * Shop server stand-in: the server's state, in memory for one run, seeded from data.json.
 * Each table is a list of records; a record's keys are the JSON names the app reads.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class Db {
    private Map<String, List<Map<String, Object>>> tables;
    private int lastId = 1000;

    Db() {
        reset();
    }

    /** Back to the seed of data.json, as at start. */
    public synchronized void reset() {
        InputStreamReader in = new InputStreamReader(Db.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8);
        tables = new Gson().fromJson(in, new TypeToken<LinkedHashMap<String, List<LinkedHashMap<String, Object>>>>() {}.getType());
    }

    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Records of the table whose field equals the value, compared as strings. */
    public synchronized List<Map<String, Object>> where(String name, String field, Object value) {
        return table(name).stream().filter(r -> same(r.get(field), value)).collect(Collectors.toList());
    }

    public synchronized Map<String, Object> find(String name, String field, Object value) {
        return table(name).stream().filter(r -> same(r.get(field), value)).findFirst().orElse(null);
    }

    public synchronized Map<String, Object> insert(String name, Map<String, Object> record) {
        table(name).add(record);
        return record;
    }

    public synchronized long nextId() {
        return ++lastId;
    }

    /** Compares two values as the app sends them: 3, 3.0 and "3" are the same. */
    public static boolean same(Object a, Object b) {
        return Objects.equals(str(a), str(b));
    }

    public static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.floor((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return o == null ? null : o.toString();
    }
}
