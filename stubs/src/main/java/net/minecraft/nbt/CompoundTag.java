// Stand-in for Minecraft's CompoundTag: named values with NBT type ids, equal by content.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Only these Java types get an id; a UUID is kept whole under 11, the id Minecraft gives the
     * int array it writes.
     */
    static int typeOf(Object value) {
        return value instanceof Byte ? 1 : value instanceof Integer ? 3 : value instanceof Long ? 4 : value instanceof String ? 8
                : value instanceof ListTag ? TAG_LIST : value instanceof CompoundTag ? TAG_COMPOUND : value instanceof UUID ? 11 : 0;
    }

    public boolean contains(String key) { return values.containsKey(key); }

    /**
     * Type 99, which Minecraft matches against any numeric tag, matches nothing here.
     */
    public boolean contains(String key, int type) { return typeOf(values.get(key)) == type; }

    public Set<String> getAllKeys() { return values.keySet(); }

    public void put(String key, Tag tag) { values.put(key, tag); }

    public void putString(String key, String value) { values.put(key, value); }

    public void putInt(String key, int value) { values.put(key, value); }

    public void putLong(String key, long value) { values.put(key, value); }

    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }

    public void putUUID(String key, UUID value) { values.put(key, value); }

    private long number(String key) { return values.get(key) instanceof Number number ? number.longValue() : 0; }

    public int getInt(String key) { return (int) number(key); }

    public long getLong(String key) { return number(key); }

    public boolean getBoolean(String key) { return number(key) != 0; }

    public String getString(String key) { return values.get(key) instanceof String value ? value : ""; }

    public boolean hasUUID(String key) { return values.get(key) instanceof UUID; }

    public UUID getUUID(String key) { return (UUID) values.get(key); }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || typeOf(list.get(0)) == type) ? list : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag other && values.equals(other.values); }

    @Override public int hashCode() { return values.hashCode(); }
}
