// Stand-in for Minecraft's EntityType: a factory and a mob category per entity kind.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Mob> PIG = register("pig", Mob::new, MobCategory.CREATURE);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, MobCategory.MONSTER);
    public static final EntityType<Zombie> HUSK = register("husk", Zombie::new, MobCategory.MONSTER);
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", EnderMan::new, MobCategory.MONSTER);
    public static final EntityType<Slime> SLIME = register("slime", Slime::new, MobCategory.MONSTER);
    public static final EntityType<Player> PLAYER = register("player", null, MobCategory.MISC);
    /**
     * With no factory, create gives null for items in this stub, though the game's item type can
     * create one.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", null, MobCategory.MISC);

    private final EntityFactory<T> factory;
    private final MobCategory category;

    public EntityType(EntityFactory<T> factory, MobCategory category) {
        this.factory = factory;
        this.category = category;
    }

    public static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, MobCategory category) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name), new EntityType<>(factory, category));
    }

    @SuppressWarnings("unchecked")
    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return (Holder.Reference<EntityType<?>>) BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }

    public MobCategory getCategory() { return category; }

    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    /**
     * This gives the registry id, such as minecraft:zombie, which getName relies on, while the
     * game's EntityType prints its translation key instead.
     */
    @Override public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
