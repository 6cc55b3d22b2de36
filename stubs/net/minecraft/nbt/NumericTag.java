// Stand-in for Minecraft's NumericTag: the base of number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    /**
     * Truncates toward zero through Number, while Minecraft's float and double tags floor.
     */
    public int getAsInt() { return getAsNumber().intValue(); }

    @Override public Tag copy() { return this; }

    @Override public boolean equals(Object o) {
        return o instanceof NumericTag n && n.getId() == getId() && n.getAsNumber().equals(getAsNumber());
    }

    @Override public int hashCode() { return getAsNumber().hashCode() * 31 + getId(); }

    @Override public String toString() { return getAsNumber().toString(); }
}
