// Stand-in for Minecraft's EquipmentSlotGroup: which equipment slots a modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, ARMOR;

    public boolean test(EquipmentSlot slot) {
        return switch (this) {
            case ANY -> true;
            case MAINHAND -> slot == EquipmentSlot.MAINHAND;
            case OFFHAND -> slot == EquipmentSlot.OFFHAND;
            case HAND -> slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND;
            // This stub counts BODY as armour, which the game's ARMOR group leaves out.
            case ARMOR -> slot.ordinal() >= EquipmentSlot.FEET.ordinal();
        };
    }
}
