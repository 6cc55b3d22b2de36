// Stand-in for Minecraft's Player: inventory-backed hands, a profile, and the messages and sounds it was sent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.CommonHooks;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final GameProfile gameProfile;
    /** Stand-in record of what displayClientMessage showed above the hotbar, oldest first. */
    public final List<Component> actionBarMessages = new ArrayList<>();
    /** Stand-in record of the sounds playNotifySound played, oldest first. */
    public final List<SoundEvent> notifySounds = new ArrayList<>();

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public Inventory getInventory() { return inventory; }

    public GameProfile getGameProfile() { return gameProfile; }

    public abstract boolean isCreative();

    @Override public ItemStack getMainHandItem() { return inventory.getSelected(); }

    @Override public ItemStack getOffhandItem() { return inventory.offhand.get(0); }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    /** Right-clicking an entity: NeoForge's EntityInteract first; the stand-in entities have no own reaction. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        InteractionResult cancelled = CommonHooks.onInteractEntity(this, entity, hand);
        return cancelled != null ? cancelled : InteractionResult.PASS;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) actionBarMessages.add(message);
        else sendSystemMessage(message);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        notifySounds.add(sound);
    }
}
