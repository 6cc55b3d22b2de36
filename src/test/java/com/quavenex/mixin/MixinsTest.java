/*
 * Checks two attribute patches on live entities. The first keeps a zombie's damage-reduction value
 * from dropping below one minus the configured cap, while armor stays untouched. The second makes
 * a health charm worn in the first curios slot add max health scaled by the charm's level, and
 * checks that removing it restores the player's base health. Config and slot changes are undone in
 * `finally` blocks because the server and player are shared.
 */
package com.quavenex.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.quavenex.TestGame;
import com.quavenex.pandora.CharmLevelData;
import com.quavenex.pandora.PandoraCharmConfig;

import dev.xkmc.curseofpandora.init.registrate.CoPItems;
import dev.xkmc.l2damagetracker.init.L2DamageTracker;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;

/** Jobs 15 (damage reduction cap) and 13 (level scaling of a worn charm's modifiers). */
class MixinsTest {
    @Test
    void damageReductionNeverBelowOneMinusCap() {
        Zombie z = EntityType.ZOMBIE.create(TestGame.get().server().overworld());
        // Armor serves as a control: the floor applies only to the reduction attribute.
        AttributeInstance r = z.getAttribute(L2DamageTracker.REDUCTION), armor = z.getAttribute(Attributes.ARMOR);
        double cap = PandoraCharmConfig.DAMAGE_REDUCTION_CAP.get();
        assertEquals(0.99, cap);
        // With cap 0.99 the floor is 1 - 0.99 = 0.01, so 0.004 reads back as 0.01, while 0.5 stays
        // 0.5.
        r.setBaseValue(0.004);
        assertEquals(0.01, r.getValue(), 1e-9);
        r.setBaseValue(0.5);
        assertEquals(0.5, r.getValue(), 1e-9);
        armor.setBaseValue(0.004);
        assertEquals(0.004, armor.getValue(), 1e-9);
        PandoraCharmConfig.DAMAGE_REDUCTION_CAP.set(0.8);
        try {
            // With cap 0.8 the floor is 0.2, so 0.05 is raised to 0.2.
            r.setBaseValue(0.05);
            assertEquals(0.2, r.getValue(), 1e-9);
        } finally {
            PandoraCharmConfig.DAMAGE_REDUCTION_CAP.set(cap);
        }
    }

    @Test
    void wornCharmModifiersScaleWithLevel() {
        ServerPlayer p = TestGame.get().player();
        var slots = CuriosApi.getCuriosInventory(p).orElseThrow().getEquippedCurios();
        double base = p.getMaxHealth();
        // The charm gives +2 at level 0. Levels 1 to 3 multiply that by 1.5, 2 and about 2.667,
        // for example +3 at level 1.
        double[] mult = {1, 1.5, 2, 2 * 2 / 1.5};
        try {
            for (int l = 0; l < 4; l++) {
                ItemStack charm = new ItemStack(CoPItems.CHARM_HEALTH.get());
                CharmLevelData.setLevel(charm, l);
                // Each stack replaces the last one in slot 0, so only the current level's modifier
                // should count.
                slots.setStackInSlot(0, charm);
                assertEquals(base + 2 * mult[l], p.getAttributeValue(Attributes.MAX_HEALTH), 1e-9, "level " + l);
            }
        } finally {
            // Emptying the slot must remove the modifier, which the check after `finally`
            // confirms.
            slots.setStackInSlot(0, ItemStack.EMPTY);
        }
        assertEquals(base, p.getMaxHealth());
    }
}
