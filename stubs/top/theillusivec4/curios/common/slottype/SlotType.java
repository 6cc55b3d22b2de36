// Stand-in for Curios' SlotType: a slot type with its identifier and default size.
package top.theillusivec4.curios.common.slottype;

import top.theillusivec4.curios.api.type.ISlotType;

public final class SlotType implements ISlotType {
    private final String identifier;
    private final int size;

    public SlotType(String identifier, int size) {
        this.identifier = identifier;
        this.size = size;
    }

    @Override public String getIdentifier() { return identifier; }

    @Override public int getSize() { return size; }

    @Override public String toString() { return "SlotType[" + identifier + " x" + size + "]"; }
}
