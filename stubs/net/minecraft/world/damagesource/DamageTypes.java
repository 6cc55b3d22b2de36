// Stand-in for Minecraft's DamageTypes: the vanilla damage types the stand-in game has, with their vanilla tags.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.Tags;

public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    public static final ResourceKey<DamageType> ARROW = key("arrow");
    public static final ResourceKey<DamageType> MAGIC = key("magic");
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = key("indirect_magic");
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> FIREBALL = key("fireball");
    public static final ResourceKey<DamageType> FALL = key("fall");

    private DamageTypes() {}

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    public static void bootstrap(Registry<DamageType> registry) {
        register(registry, GENERIC, List.of());
        register(registry, PLAYER_ATTACK, List.of(Tags.DamageTypes.IS_PHYSICAL));
        register(registry, MOB_ATTACK, List.of(Tags.DamageTypes.IS_PHYSICAL));
        register(registry, ARROW, List.of(DamageTypeTags.IS_PROJECTILE, Tags.DamageTypes.IS_PHYSICAL));
        register(registry, MAGIC, List.of(DamageTypeTags.BYPASSES_ARMOR, Tags.DamageTypes.IS_MAGIC));
        register(registry, INDIRECT_MAGIC, List.of(DamageTypeTags.BYPASSES_ARMOR, Tags.DamageTypes.IS_MAGIC));
        register(registry, IN_FIRE, List.of(DamageTypeTags.IS_FIRE));
        register(registry, FIREBALL, List.of(DamageTypeTags.IS_FIRE, DamageTypeTags.IS_PROJECTILE));
        register(registry, FALL, List.of(DamageTypeTags.IS_FALL, DamageTypeTags.BYPASSES_ARMOR));
    }

    private static void register(Registry<DamageType> registry, ResourceKey<DamageType> key, List<TagKey<DamageType>> tags) {
        // This stub gives every type an exhaustion of 0.1 and uses its key path as the message id,
        // while in the game these differ: magic and fall cost no exhaustion, and player_attack's
        // message id is player.
        Holder.Reference<DamageType> ref = registry.register(key.location(), new DamageType(key.location().getPath(), 0.1f));
        ref.bindTags(tags);
    }
}
