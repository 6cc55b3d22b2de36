package com.quavenex.accessory;

import static net.minecraft.tags.DamageTypeTags.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.quavenex.TestGame;
import com.quavenex.item.ModItems;

import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;
import dev.xkmc.l2hostility.init.registrate.LHTraits;
import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.event.EventHooks;
import top.theillusivec4.curios.api.CuriosApi;

/** Jobs 2-5: Beyond Physics, Sealed Magic, Space Lock and No More Immortal worn as curios. */
class AccessoriesTest {
    static final ServerPlayer P = TestGame.get().player();
    static final ServerLevel L = P.serverLevel();
    static final DamageSources DS = L.damageSources();
    List<Entity> before;
    ItemStack hand;

    @BeforeEach
    void save() {
        before = List.copyOf(L.getEntities());
        hand = P.getMainHandItem();
    }

    @AfterEach
    void restore() {
        unequip(P);
        P.setItemInHand(InteractionHand.MAIN_HAND, hand);
        for (Entity e : List.copyOf(L.getEntities())) if (!before.contains(e)) e.discard();
    }

    static void unequip(LivingEntity e) {
        var c = CuriosApi.getCuriosInventory(e).orElseThrow().getEquippedCurios();
        for (int i = 0; i < c.getSlots(); i++) c.setStackInSlot(i, ItemStack.EMPTY);
    }

    static void equip(Item item) {
        P.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        P.gameMode.useItem(P, L, P.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(P.getMainHandItem().isEmpty());
    }

    static <T extends LivingEntity> T mob(EntityType<T> type, double x, MobTrait trait) {
        T m = type.create(L);
        m.setPos(x, 0, 0);
        L.addFreshEntity(m);
        if (trait != null) LHMiscs.MOB.type().getOrCreate(m).setTrait(trait, 1);
        return m;
    }

    static Zombie armoured() {
        Zombie z = mob(EntityType.ZOMBIE, 2, null);
        z.getAttribute(Attributes.ARMOR).setBaseValue(10);
        return z;
    }

    @Test
    void beyondPhysicsHitIgnoresArmour() {
        Zombie z = armoured();
        z.hurt(DS.playerAttack(P), 5);
        assertEquals(17, z.getHealth(), 1e-4);
        equip(ModItems.BEYOND_PHYSICS.get());
        DamageSource hit = DS.playerAttack(P);
        for (var tag : List.of(BYPASSES_ARMOR, BYPASSES_EFFECTS, BYPASSES_RESISTANCE, BYPASSES_ENCHANTMENTS)) assertTrue(hit.is(tag));
        z.hurt(hit, 5);
        assertEquals(12, z.getHealth(), 1e-4);
    }

    @Test
    void sealedMagicBypassesMagicDefencesNeverArmour() {
        equip(ModItems.SEALED_MAGIC.get());
        for (DamageSource s : List.of(DS.indirectMagic(P, P), DS.fireball(P, P))) {
            assertTrue(s.is(BYPASSES_EFFECTS) && s.is(BYPASSES_RESISTANCE) && s.is(BYPASSES_ENCHANTMENTS));
        }
        Zombie z = armoured();
        z.hurt(DS.fireball(P, P), 5);
        assertEquals(17, z.getHealth(), 1e-4);
    }

    @Test
    void bypassTagsNeedTheRightDamageAnAttackerAndTheServer() {
        ItemEntity shot = new ItemEntity(L, 0, 0, 0, ItemStack.EMPTY);
        equip(ModItems.BEYOND_PHYSICS.get());
        assertTrue(DS.arrow(shot, P).is(BYPASSES_ARMOR));
        assertFalse(DS.arrow(shot, null).is(BYPASSES_ARMOR));
        assertFalse(DS.indirectMagic(P, P).is(BYPASSES_EFFECTS));
        unequip(P);
        equip(ModItems.SEALED_MAGIC.get());
        assertFalse(DS.playerAttack(P).is(BYPASSES_EFFECTS));
        assertFalse(DS.fireball(P, P).is(BYPASSES_ARMOR));
        assertFalse(DS.magic().is(BYPASSES_ENCHANTMENTS));
        Minecraft mc = TestGame.get().client();
        var c = CuriosApi.getCuriosInventory(mc.player).orElseThrow().getEquippedCurios();
        c.setStackInSlot(0, new ItemStack(ModItems.BEYOND_PHYSICS.get()));
        c.setStackInSlot(1, new ItemStack(ModItems.SEALED_MAGIC.get()));
        try {
            DamageSources cds = mc.level.damageSources();
            assertFalse(cds.playerAttack(mc.player).is(BYPASSES_ARMOR));
            assertFalse(cds.indirectMagic(mc.player, mc.player).is(BYPASSES_EFFECTS));
        } finally {
            unequip(mc.player);
        }
    }

    @Test
    void spaceLockStopsNearbyEnderTeleportAndEnderDodge() {
        equip(ModItems.SPACE_LOCK.get());
        EnderMan near = mob(EntityType.ENDERMAN, 48, null), far = mob(EntityType.ENDERMAN, 49, null);
        assertFalse(near.teleport(5, 0, 0));
        assertEquals(48, near.getX());
        assertTrue(far.teleport(5, 0, 0));
        Zombie z = mob(EntityType.ZOMBIE, 100, LHTraits.ENDER.get());
        assertTrue(z.hurt(DS.playerAttack(P), 1));
        assertEquals(100, z.getX());
    }

    @Test
    void spaceLockRules() {
        ItemEntity shot = new ItemEntity(L, 0, 0, 0, ItemStack.EMPTY);
        Zombie z = mob(EntityType.ZOMBIE, 100, LHTraits.ENDER.get());
        assertFalse(z.hurt(DS.playerAttack(P), 1));
        assertNotEquals(100, z.getX());
        equip(ModItems.SPACE_LOCK.get());
        z.setPos(100, 0, 0);
        assertTrue(z.hurt(DS.arrow(shot, P), 1));
        assertEquals(100, z.getX());
        assertFalse(EventHooks.onEnderTeleport(P, 5, 0, 0).isCanceled());
    }

    @Test
    void noMoreImmortalStopsUndyingReviveOfItsKillsOnly() {
        Zombie control = mob(EntityType.ZOMBIE, 2, LHTraits.UNDYING.get()), fall = mob(EntityType.ZOMBIE, 2, LHTraits.UNDYING.get()),
            killed = mob(EntityType.ZOMBIE, 2, LHTraits.UNDYING.get());
        control.hurt(DS.playerAttack(P), 50);
        assertTrue(control.isAlive());
        equip(ModItems.NO_MORE_IMMORTAL.get());
        fall.hurt(DS.fall(), 50);
        assertTrue(fall.isAlive());
        killed.hurt(DS.playerAttack(P), 50);
        assertFalse(killed.isAlive());
    }

    @Test
    void tooltipsAndGlint() {
        Map<Item, int[]> includes = Map.of(ModItems.BEYOND_PHYSICS.get(), new int[] {1, 2, 3}, ModItems.SEALED_MAGIC.get(), new int[] {1, 2, 3},
            ModItems.SPACE_LOCK.get(), new int[] {1, 2}, ModItems.NO_MORE_IMMORTAL.get(), new int[] {1, 3});
        includes.forEach((item, inc) -> {
            String k = item.getDescriptionId();
            List<String> want = new ArrayList<>(List.of(tr(k), "『 " + tr(k + ".title") + " 』", "", tr(k + ".label") + tr(k + ".desc"), ""));
            for (int i : inc) want.add(tr(k + ".include_" + i));
            ItemStack s = new ItemStack(item);
            assertEquals(want, s.getTooltipLines(Item.TooltipContext.of(L), P, TooltipFlag.NORMAL).stream().map(Component::getString).toList());
            assertTrue(s.hasFoil());
        });
    }

    static String tr(String key) {
        assertTrue(Language.getInstance().has(key), key);
        return Language.getInstance().getOrDefault(key);
    }
}
