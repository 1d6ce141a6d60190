// Stand-in for the B4J runtime (not the real library): the B4X Map, which keeps the order of its keys.
package anywheresoftware.b4a.objects.collections;

import java.util.LinkedHashMap;

public class Map {
    private java.util.Map<Object, Object> map;

    public void Initialize() {
        map = new LinkedHashMap<>();
    }

    public void Put(Object key, Object value) {
        map.put(key, value);
    }

    public java.util.Map<Object, Object> getObject() {
        return map;
    }
}
