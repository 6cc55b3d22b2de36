// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override public byte getId() { return TAG_LIST; }

    public int size() { return list.size(); }

    public boolean isEmpty() { return list.isEmpty(); }

    /**
     * Accepts a tag of any type, while Minecraft's list keeps one element type and refuses a tag
     * of another.
     */
    public boolean add(Tag tag) { return list.add(tag); }

    public Tag get(int i) { return list.get(i); }

    public Tag set(int i, Tag tag) { return list.set(i, tag); }

    public Tag remove(int i) { return list.remove(i); }

    public CompoundTag getCompound(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.list.add(t.copy());
        return out;
    }

    @Override public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }

    @Override public int hashCode() { return list.hashCode(); }

    @Override public String toString() { return list.toString(); }
}
