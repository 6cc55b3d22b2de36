/*
 * Strips L2Hostility's split trait from a mob when it is hit by a living attacker whose main or
 * off hand holds an item enchanted with split_suppressor. The handler runs server-side at the
 * lowest listener priority. It bails out early when the target has no Hostility mob capability,
 * when the enchantment is absent from the registry, or when the trait is not present. After
 * removal, it syncs the capability to clients so they see the change, and slimes also receive a
 * "SuppressSplit" entity tag.
 */
package com.quavenex.event;

import dev.xkmc.l2hostility.content.capability.mob.MobTraitCap;
import dev.xkmc.l2hostility.content.traits.base.MobTrait;
import dev.xkmc.l2hostility.init.registrate.LHMiscs;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber(modid = "icy_l2hostility_small_extra")
public class SplitSuppressionHandler {

    private static final ResourceLocation SPLIT_SUPPRESSOR_ID = ResourceLocation.fromNamespaceAndPath("l2hostility", "split_suppressor");
    private static final ResourceLocation SPLIT_TRAIT_ID = ResourceLocation.fromNamespaceAndPath("l2hostility", "split");

    /**
     * LOWEST priority places this after listeners registered at higher priorities for the same
     * event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) return;
        DamageSource source = event.getSource();

        // getEntity is the responsible entity, so for a projectile this is its owner rather than
        // the projectile itself.
        if (!(source.getEntity() instanceof LivingEntity attacker)) return;
        // Self-inflicted damage is ignored even when the mob holds an enchanted item.
        if (attacker == target) return;

        // Check if mob is L2 Hostility modified
        Optional<MobTraitCap> capOpt = LHMiscs.MOB.type().getExisting(target);
        if (capOpt.isEmpty()) return;

        // Check if attacker has split_suppressor enchantment in hand
        HolderLookup.RegistryLookup<Enchantment> enchRegistry = target.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // The enchantment is looked up in the world's registry on each hit; if no enchantment with
        // this id is registered, the handler does nothing.
        Holder<Enchantment> splitSuppressor = enchRegistry.get(ResourceKey.create(Registries.ENCHANTMENT, SPLIT_SUPPRESSOR_ID)).orElse(null);
        if (splitSuppressor == null) return;

        if (!heldHasEnchantment(splitSuppressor, attacker.getMainHandItem()) &&
            !heldHasEnchantment(splitSuppressor, attacker.getOffhandItem())) {
            return;
        }

        // Remove the split trait
        MobTraitCap cap = capOpt.get();
        MobTrait splitTrait = null;
        // This is a linear scan by registry name, and the first matching trait is taken.
        for (MobTrait trait : cap.traits.keySet()) {
            if (SPLIT_TRAIT_ID.equals(trait.getRegistryName())) {
                splitTrait = trait;
                break;
            }
        }
        if (splitTrait == null) return;

        cap.removeTrait(splitTrait);
        // The capability is synced after removal so the client copy no longer lists the trait.
        cap.syncToClient(target);

        if (target instanceof Slime slime) {
            slime.addTag("SuppressSplit");
        }
    }

    /**
     * Returns false for an empty stack or a missing enchantments component; otherwise any level of
     * 1 or more counts.
     */
    private static boolean heldHasEnchantment(Holder<Enchantment> enchantment, ItemStack stack) {
        if (stack.isEmpty()) return false;
        ItemEnchantments enchantments = stack.get(DataComponents.ENCHANTMENTS);
        return enchantments != null && enchantments.getLevel(enchantment) > 0;
    }
}
