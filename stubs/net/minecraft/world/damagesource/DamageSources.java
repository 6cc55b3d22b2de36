// Stand-in for Minecraft's DamageSources: makes the sources the game's attacks, projectiles and hazards use.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final RegistryAccess registries;

    public DamageSources(RegistryAccess registries) {
        this.registries = registries;
    }

    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(registries.registryOrThrow(Registries.DAMAGE_TYPE).get(key).orElseThrow(), direct, causing);
    }

    public DamageSource generic() { return source(DamageTypes.GENERIC, null, null); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player, player); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob, mob); }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }

    public DamageSource magic() { return source(DamageTypes.MAGIC, null, null); }

    public DamageSource indirectMagic(Entity direct, @Nullable Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }

    public DamageSource inFire() { return source(DamageTypes.IN_FIRE, null, null); }

    /**
     * With a null owner this stub keeps the fireball type, where the game switches to its
     * unattributed fireball type.
     */
    public DamageSource fireball(Entity fireball, @Nullable Entity owner) { return source(DamageTypes.FIREBALL, fireball, owner); }

    public DamageSource fall() { return source(DamageTypes.FALL, null, null); }
}
