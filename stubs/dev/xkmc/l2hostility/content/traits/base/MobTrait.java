// Stand-in for L2Hostility's MobTrait: a registered trait with the hooks the stand-in game calls.
package dev.xkmc.l2hostility.content.traits.base;

import dev.xkmc.l2damagetracker.contents.attack.DamageData;
import dev.xkmc.l2hostility.content.config.TraitConfig;
import dev.xkmc.l2hostility.init.registrate.LHTraits;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class MobTrait {
    protected final ChatFormatting style;

    public MobTrait(ChatFormatting style) {
        this.style = style;
    }

    public ResourceLocation getRegistryName() {
        return LHTraits.TRAITS.get().getKey(this);
    }

    public TraitConfig getConfig() {
        return LHTraits.DATA.get(getRegistryName());
    }

    /** Called when the mob carrying this trait is attacked; true dodges the attack (the hit is cancelled). */
    public boolean onAttackedByOthers(int level, LivingEntity entity, DamageData.Attack event) {
        return false;
    }

    /** Called when the mob carrying this trait dies; cancelling the event keeps it alive. */
    public void onDeath(int level, LivingEntity entity, LivingDeathEvent event) {
    }

    @Override
    public String toString() {
        return String.valueOf(getRegistryName());
    }
}
