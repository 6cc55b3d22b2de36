// Stand-in for Minecraft's LivingEntity: health, attributes, hands, hurt and death with NeoForge's events.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.neoforged.neoforge.common.CommonHooks;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health;
    private boolean dead;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    /** Every attribute is supported; an instance is made on first use with the attribute's default. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute.value(), a -> new AttributeInstance(attribute));
    }

    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override public boolean isAlive() { return super.isAlive() && !dead; }

    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }

    /**
     * NeoForge's LivingIncomingDamageEvent first (cancelling stops the hit), then armour (4% per point, at most
     * 80%) unless the source bypasses armour; health reaching zero kills.
     */
    public boolean hurt(DamageSource source, float amount) {
        // This stub has no invulnerability window after a hit, so every hit in a row lands, where
        // the game turns away weaker repeat hits for a short time.
        if (level().isClientSide() || dead) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        amount = event.getAmount();
        // Armour here is a flat 4% per point, capped at 20 points, so 10 damage against 5 armour
        // leaves 10 × 0.8 = 8. The game's rule also weighs the size of the hit and the armour's
        // toughness, so big hits lose less.
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) amount *= 1 - Math.min(20, getArmorValue()) / 25f;
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Posts LivingDeathEvent; a cancelled event leaves the entity alive, as a revive does. Else the loot drops. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (level() instanceof ServerLevel server) dropFromLootTable(server, source);
    }

    /**
     * The stand-in loot table (a zombie drops one rotten flesh), then NeoForge's global loot modifiers; what is
     * left drops as item entities.
     */
    protected void dropFromLootTable(ServerLevel level, DamageSource source) {
        ObjectArrayList<ItemStack> loot = new ObjectArrayList<>();
        if (getType() == EntityType.ZOMBIE) loot.add(new ItemStack(Items.ROTTEN_FLESH));
        Map<LootContextParam<?>, Object> params = new HashMap<>();
        params.put(LootContextParams.THIS_ENTITY, this);
        params.put(LootContextParams.DAMAGE_SOURCE, source);
        if (source.getEntity() != null) params.put(LootContextParams.ATTACKING_ENTITY, source.getEntity());
        loot = CommonHooks.modifyLoot(loot, new LootContext(level, params, level.random));
        for (ItemStack stack : loot) level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), stack));
    }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    public ItemStack getMainHandItem() { return mainHand; }

    public ItemStack getOffhandItem() { return offHand; }
}
