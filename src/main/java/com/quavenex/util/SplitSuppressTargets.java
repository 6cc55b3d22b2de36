package com.quavenex.util;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.TridentItem;

/**
 * Describes which items count as "weapons" for the SplitSuppress enchantment.
 *
 * <p>Tiered items, bows, crossbows and tridents are weapons; otherwise any item with a main-hand
 * attack-damage modifier counts. The tacz {@code IGun} interface is probed only via a class-name
 * string so there is no compile-time dependency on tacz.</p>
 */
public final class SplitSuppressTargets {

    /** {@code com.tacz.guns.api.item.IGun}, or null if tacz isn't installed. */
    private static final Class<?> TACZ_IGUN;
    static {
        // The lookup runs once at class load; a missing class leaves the field null, which
        // isWeapon treats as "no guns".
        Class<?> c = null;
        try {
            c = Class.forName("com.tacz.guns.api.item.IGun");
        } catch (ClassNotFoundException ignored) {
        }
        TACZ_IGUN = c;
    }

    private SplitSuppressTargets() {}

    /** Whether {@code stack} is treated as a weapon for SplitSuppress. */
    public static boolean isWeapon(ItemStack stack) {
        Item item = stack.getItem();
        // Block items are never weapons, even if they carry attack modifiers.
        if (item instanceof BlockItem) {
            return false;
        }
        if (item instanceof TieredItem) {
            return true;
        }
        if (item instanceof BowItem || item instanceof CrossbowItem || item instanceof TridentItem) {
            return true;
        }
        if (TACZ_IGUN != null && TACZ_IGUN.isInstance(item)) {
            return true;
        }
        // Fallback for modded weapons: any main-hand attack-damage modifier, whatever its amount
        // or sign, is enough.
        return item.getDefaultAttributeModifiers().modifiers().stream()
                .anyMatch(e -> e.slot().test(EquipmentSlot.MAINHAND) && e.attribute().equals(Attributes.ATTACK_DAMAGE));
    }
}
