/*
 * Checks that hitting a mob that has the SPLIT trait with a weapon carrying split_suppressor
 * removes the trait and sends that change to the client, and decides which items may take the
 * enchantment. All tests act through one shared player, level and set of damage sources from the
 * running TestGame. Each mob comes from splitter, which records it in mobs. After every test,
 * restore discards those mobs and puts back the hand items captured when the test instance was
 * built.
 */
package com.quavenex.accessory;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.quavenex.TestGame;
import com.quavenex.util.SplitSuppressTargets;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;
import dev.xkmc.l2hostility.init.registrate.LHTraits;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.enchantment.Enchantment;

/** Jobs 6 (split suppression on hit) and 7 (split_suppressor allowed on weapons). */
class SplitSuppressionTest {
    static final ServerPlayer P = TestGame.get().player();
    static final ServerLevel L = P.serverLevel();
    static final DamageSources DS = L.damageSources();
    static final MobTrait SPLIT = LHTraits.SPLIT.get();
    /**
     * JUnit builds a new instance for each test by default, so these hold the player's hand items
     * from before that test changed them.
     */
    final ItemStack main = P.getMainHandItem(), off = P.getOffhandItem();
    /**
     * Every mob spawned through splitter is listed here so restore can remove it from the shared
     * level.
     */
    final List<LivingEntity> mobs = new java.util.ArrayList<>();

    @AfterEach
    void restore() {
        P.setItemInHand(InteractionHand.MAIN_HAND, main);
        P.setItemInHand(InteractionHand.OFF_HAND, off);
        // Without this the spawned mobs would stay in the level and could turn up in later tests.
        mobs.forEach(LivingEntity::discard);
    }

    /**
     * Looks the id up in the l2hostility namespace of the level's enchantment registry;
     * orElseThrow fails the test at once if the id is not registered.
     */
    static Holder<Enchantment> ench(String id) {
        return L.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(ResourceLocation.fromNamespaceAndPath("l2hostility", id)).orElseThrow();
    }

    /**
     * A diamond sword with split_suppressor at level 1, the stack every positive case uses.
     */
    static ItemStack suppressor() {
        ItemStack s = new ItemStack(Items.DIAMOND_SWORD);
        s.enchant(ench("split_suppressor"), 1);
        return s;
    }

    <T extends LivingEntity> T splitter(EntityType<T> type) {
        // The mob is added to the world and recorded before it gets SPLIT at level 1 through its
        // trait capability.
        T m = type.create(L);
        L.addFreshEntity(m);
        mobs.add(m);
        cap(m).setTrait(SPLIT, 1);
        return m;
    }

    /**
     * getOrCreate attaches a trait capability to a mob that has none, so setTrait and hasTrait
     * always have one to work on.
     */
    static MobTraitCap cap(LivingEntity e) {
        return LHMiscs.MOB.type().getOrCreate(e);
    }

    @Test
    void enchantedWeaponHitRemovesSplitAndSyncs() {
        Zombie z = splitter(EntityType.ZOMBIE);
        P.setItemInHand(InteractionHand.MAIN_HAND, suppressor());
        // One point of damage is enough: the test checks only the trait, not whether the zombie
        // dies.
        z.hurt(DS.playerAttack(P), 1);
        MobTraitCap cap = cap(z);
        assertFalse(cap.hasTrait(SPLIT));
        // The last snapshot in sentToClient must already lack SPLIT, which shows the removal was
        // sent and not only made on the server.
        assertFalse(cap.sentToClient.get(cap.sentToClient.size() - 1).traits().containsKey(SPLIT));
        assertFalse(z.getTags().contains("SuppressSplit"));
    }

    @Test
    void offhandSlimeSelfDamageAndNonLivingSources() {
        P.setItemInHand(InteractionHand.OFF_HAND, suppressor());
        Slime slime = splitter(EntityType.SLIME);
        slime.hurt(DS.playerAttack(P), 1);
        assertFalse(cap(slime).hasTrait(SPLIT));
        // Unlike the zombie in the first test, the slime is expected to keep a SuppressSplit tag
        // after losing the trait.
        assertTrue(slime.getTags().contains("SuppressSplit"));
        // Three zombies that must keep SPLIT: one hurt by its own mob attack while it holds the
        // suppressor, one hit by an arrow whose owner is an ItemEntity rather than a living
        // entity, and one hit by the player after the suppressor leaves the off hand.
        Zombie self = splitter(EntityType.ZOMBIE), shot = splitter(EntityType.ZOMBIE), plain = splitter(EntityType.ZOMBIE);
        self.setItemInHand(InteractionHand.MAIN_HAND, suppressor());
        self.hurt(DS.mobAttack(self), 1);
        ItemEntity thing = new ItemEntity(L, 0, 0, 0, ItemStack.EMPTY);
        shot.hurt(DS.arrow(thing, thing), 1);
        // The off hand now holds an unenchanted sword, so the hit on plain comes from a player
        // without the suppressor there.
        P.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.DIAMOND_SWORD));
        plain.hurt(DS.playerAttack(P), 1);
        for (Zombie z : List.of(self, shot, plain)) {
            assertTrue(cap(z).hasTrait(SPLIT));
            // An empty sentToClient shows that no sync was sent for a mob whose traits did not
            // change.
            assertTrue(cap(z).sentToClient.isEmpty());
        }
    }

    /**
     * Builds a bare item whose only modifier adds 3 to attr in the given slot group, so the tests
     * can vary the slot, the attribute and whether it is a block item one at a time.
     */
    static Item withAttack(EquipmentSlotGroup slot, Holder<Attribute> attr, boolean block) {
        var mods = ItemAttributeModifiers.builder().add(attr, new AttributeModifier(ResourceLocation.fromNamespaceAndPath("test", "a"), 3, AttributeModifier.Operation.ADD_VALUE), slot).build();
        Item.Properties p = new Item.Properties().attributes(mods);
        return block ? new BlockItem(p) : new Item(p);
    }

    @Test
    void canEnchantWeaponsNotBlockItems() {
        Enchantment e = ench("split_suppressor").value();
        // Accepted: a sword, a bow, and a plain item whose only link to combat is a main-hand
        // attack-damage modifier.
        for (Item i : List.of(Items.DIAMOND_SWORD, Items.BOW, withAttack(EquipmentSlotGroup.MAINHAND, Attributes.ATTACK_DAMAGE, false))) {
            assertTrue(e.canEnchant(new ItemStack(i)), i::toString);
        }
        assertFalse(e.canEnchant(new ItemStack(Items.STONE)));
    }

    @Test
    void weaponRules() {
        for (Item i : List.of(Items.CROSSBOW, Items.TRIDENT)) assertTrue(SplitSuppressTargets.isWeapon(new ItemStack(i)));
        // Rejected: a plain diamond, attack damage in the off hand, armor in the main hand, and
        // main-hand attack damage on a block item; each case changes one input from the accepted
        // custom item.
        for (Item i : List.of(Items.DIAMOND, withAttack(EquipmentSlotGroup.OFFHAND, Attributes.ATTACK_DAMAGE, false),
                withAttack(EquipmentSlotGroup.MAINHAND, Attributes.ARMOR, false), withAttack(EquipmentSlotGroup.MAINHAND, Attributes.ATTACK_DAMAGE, true))) {
            assertFalse(SplitSuppressTargets.isWeapon(new ItemStack(i)));
        }
        // The weapon rule must not spread to other enchantments: vanish still refuses the custom
        // attack item.
        assertFalse(ench("vanish").value().canEnchant(new ItemStack(withAttack(EquipmentSlotGroup.MAINHAND, Attributes.ATTACK_DAMAGE, false))));
    }
}
