package com.quavenex.util;

import dev.xkmc.l2hostility.content.item.curio.misc.LootingCharm;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Data layer for the looting charms. Owns the charm NBT format and the loot-routing policy; it is
 * stateless around the charm item's {@link DataComponents#CUSTOM_DATA}.
 *
 * <p>Each charm carries a list of <em>counted</em> entries plus a cycle cursor:
 * <pre>
 *   CustomData: { Stored: [ saved ItemStack of one + Count, ... ],  Select: [0..size) }
 * </pre>
 * {@code Stored} is <em>stack-compressed</em>: the same {@code (item, components)} always merges into
 * the existing entry and its count grows. Components are part of the identity key, so items that
 * differ only in components are kept as separate entries.
 */
public class CharmStorage {

    public static final String KEY_STORED = "Stored";
    public static final String KEY_SELECT = "Select";
    public static final String KEY_COUNT = "Count";

    // ---------- discovery ----------

    /**
     * Find the first equipped looting charm, or {@link ItemStack#EMPTY}. Server-gated: returns
     * {@code EMPTY} on the client.
     */
    public static ItemStack findEquippedCharm(LivingEntity entity) {
        List<ItemStack> all = findEquippedCharms(entity);
        return all.isEmpty() ? ItemStack.EMPTY : all.get(0);
    }

    /**
     * Every looting charm equipped in a curio slot. Used by routing ({@link #routeLoot}). Server-gated:
     * returns an empty list on the client.
     */
    public static List<ItemStack> findEquippedCharms(LivingEntity entity) {
        List<ItemStack> result = new ArrayList<>();
        // Curio slots are only read on the server; on the client the list is always empty.
        if (entity.level().isClientSide()) return result;
        Optional<? extends ICuriosItemHandler> opt = CuriosApi.getCuriosInventory(entity);
        opt.ifPresent(handler -> {
            IItemHandlerModifiable slots = handler.getEquippedCurios();
            for (int i = 0; i < slots.getSlots(); i++) {
                ItemStack s = slots.getStackInSlot(i);
                if (s.getItem() instanceof LootingCharm) result.add(s);
            }
        });
        return result;
    }

    /**
     * Set every equipped looting charm back into its own curio slot, so that changes made to the
     * stack in place are committed through the slot handler.
     */
    public static void commitEquipped(LivingEntity entity) {
        CuriosApi.getCuriosInventory(entity).ifPresent(handler -> {
            IItemHandlerModifiable slots = handler.getEquippedCurios();
            for (int i = 0; i < slots.getSlots(); i++) {
                if (slots.getStackInSlot(i).getItem() instanceof LootingCharm) {
                    // Setting the same stack again has no effect on the contents; it makes the
                    // slot handler see the change made to the stack in place.
                    slots.setStackInSlot(i, slots.getStackInSlot(i));
                }
            }
        });
    }

    // ---------- routing ----------

    /**
     * Route a loot stack into one of the given charms:
     *
     * <ol>
     *   <li><b>Stack into an entry:</b> the first charm that already stores a matching
     *       {@code (item, components)} entry gets it.</li>
     *   <li><b>Add a new entry:</b> otherwise the charm with the fewest entries gets it.</li>
     * </ol>
     * Does nothing if there are no charms or the loot is empty.
     */
    @SuppressWarnings("null")
    public static void routeLoot(List<ItemStack> charms, ItemStack loot, HolderLookup.Provider registries) {
        if (charms.isEmpty() || loot.isEmpty()) return;

        // Pick the destination charm once: a charm that already stores a stackable entry for this
        // loot wins (so it stacks there); otherwise the emptiest charm gets the new entry. Single-charm
        // behavior falls out as the one-element case.
        ItemStack mergeTarget = null;
        // If no charm has fewer entries than the first, the first charm stays the fallback, so
        // ties go to the earliest charm.
        ItemStack fallback = charms.get(0);
        int minEntries = Integer.MAX_VALUE;
        for (ItemStack charm : charms) {
            int entries = getEntryCount(charm);
            if (entries < minEntries) {
                minEntries = entries;
                fallback = charm;
            }
            // Only the first charm with a match is kept, so one kind is never spread over several
            // charms by routing.
            if (mergeTarget == null && containsSame(charm, loot, registries)) {
                mergeTarget = charm;
            }
        }

        // Routing always adds the whole stack to one charm; it is never split between charms.
        addLoot(mergeTarget != null ? mergeTarget : fallback, loot, registries);
    }

    /** Whether this charm stores a {@code (item, components)}-matching entry for {@code loot}. */
    private static boolean containsSame(ItemStack charm, ItemStack loot, HolderLookup.Provider registries) {
        ListTag list = getStoredList(charm);
        for (int i = 0; i < list.size(); i++) {
            if (ItemStack.isSameItemSameComponents(readEntry(list.getCompound(i), registries), loot)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merge one whole loot stack into this charm. A matching {@code (item, components)} entry grows by
     * the loot's count; otherwise a copy of the loot is added as a new entry.
     */
    @SuppressWarnings("null")
    public static void addLoot(ItemStack charm, ItemStack loot, HolderLookup.Provider registries) {
        if (loot.isEmpty()) return;

        ListTag list = getStoredList(charm);
        // Stack into a matching entry first; any component difference gets its own
        // (item, components)-keyed entry instead.
        for (int i = 0; i < list.size(); i++) {
            ItemStack stored = readEntry(list.getCompound(i), registries);
            if (ItemStack.isSameItemSameComponents(stored, loot)) {
                // The count can pass the item's max stack size, because entries are counted and
                // not bound to one stack; the saved form has to carry that count.
                stored.grow(loot.getCount());
                list.set(i, writeEntry(stored, registries));
                putStored(charm, list);
                // Merging never changes the number of entries, but the cursor is clamped anyway,
                // in case it was out of range before.
                clampSelect(charm);
                return;
            }
        }
        // A copy is stored, so later changes to the caller's loot stack do not reach the stored
        // entry.
        list.add(writeEntry(loot.copy(), registries));
        putStored(charm, list);
        clampSelect(charm);
    }

    // ---------- interaction ----------

    /**
     * Take up to {@code amount} items out of the <b>selected</b> entry only, bounded by what is stored.
     * Returns the taken stack ({@link ItemStack#EMPTY} if the charm is empty or {@code amount <= 0}).
     * Never touches other entries.
     */
    @SuppressWarnings("null")
    public static ItemStack takeSelected(ItemStack charm, int amount, HolderLookup.Provider registries) {
        ListTag list = getStoredList(charm);
        // The cursor is read before the empty check, but the clamp only runs on a non-empty list,
        // so a stale index never reads outside it.
        int idx = getSelectedIndex(charm);
        if (list.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        idx = Math.min(idx, list.size() - 1);

        ItemStack stored = readEntry(list.getCompound(idx), registries);
        int take = Math.min(amount, stored.getCount());
        ItemStack out = stored.copy();
        out.setCount(take);
        stored.shrink(take);

        // An entry emptied to zero is removed, which moves every later entry down by one;
        // clampSelect then keeps the cursor valid, for example index 2 of 3 becomes 1 once only 2
        // entries are left.
        if (stored.isEmpty()) list.remove(idx);
        else list.set(idx, writeEntry(stored, registries));

        putStored(charm, list);
        clampSelect(charm);
        return out;
    }

    /**
     * Cycle the selected entry by {@code delta} (+1 next / -1 prev), wrapping. Returns the new index,
     * or -1 if the charm is empty.
     */
    public static int cycleSelect(ItemStack charm, int delta) {
        int size = getStoredList(charm).size();
        if (size == 0) {
            putSelect(charm, 0);
            return -1;
        }
        int idx = getSelectedIndex(charm);
        // floorMod keeps the result in [0, size) for negative deltas as well: from 0, a delta of
        // -1 with 3 entries gives 2.
        idx = Math.floorMod(idx + delta, size);
        putSelect(charm, idx);
        return idx;
    }

    /** The entry at the cycle cursor, or {@link ItemStack#EMPTY}. */
    @SuppressWarnings("null")
    public static ItemStack getSelected(ItemStack charm, HolderLookup.Provider registries) {
        ListTag list = getStoredList(charm);
        if (list.isEmpty()) return ItemStack.EMPTY;
        // A stored cursor past the end reads the last entry instead of failing.
        int idx = Math.min(getSelectedIndex(charm), list.size() - 1);
        return readEntry(list.getCompound(idx), registries);
    }

    public static int getSelectedIndex(ItemStack charm) {
        CompoundTag root = rootTag(charm);
        // With no custom data, or no stored cursor, the index is 0.
        return root == null ? 0 : root.getInt(KEY_SELECT);
    }

    public static int getEntryCount(ItemStack charm) {
        return getStoredList(charm).size();
    }

    /** Total number of stored items (sum of entry counts). */
    @SuppressWarnings("null")
    public static int getTotalCount(ItemStack charm, HolderLookup.Provider registries) {
        int total = 0;
        ListTag list = getStoredList(charm);
        for (int i = 0; i < list.size(); i++) {
            // Entries that cannot be parsed read as EMPTY and add 0.
            total += readEntry(list.getCompound(i), registries).getCount();
        }
        return total;
    }

    // ---------- NBT helpers ----------

    public static ListTag getStoredList(ItemStack charm) {
        CompoundTag root = rootTag(charm);
        // The list read from a copied tag is detached from the charm; changes only persist through
        // putStored.
        return root == null ? new ListTag() : root.getList(KEY_STORED, Tag.TAG_COMPOUND);
    }

    public static ItemStack readEntry(CompoundTag c, HolderLookup.Provider registries) {
        ItemStack stack = ItemStack.parse(registries, c).orElse(ItemStack.EMPTY);
        if (!stack.isEmpty() && c.contains(KEY_COUNT)) stack.setCount(c.getInt(KEY_COUNT));
        return stack;
    }

    @SuppressWarnings("null")
    private static CompoundTag writeEntry(ItemStack stack, HolderLookup.Provider registries) {
        // The item codec takes counts of 1 to 99 only, so the item is saved as one and the
        // entry's count is kept beside it.
        CompoundTag tag = (CompoundTag) stack.copyWithCount(1).save(registries);
        tag.putInt(KEY_COUNT, stack.getCount());
        return tag;
    }

    private static @Nullable CompoundTag rootTag(ItemStack charm) {
        CustomData data = charm.get(DataComponents.CUSTOM_DATA);
        // copyTag returns a copy, so editing the returned tag never changes the charm by itself.
        return data == null ? null : data.copyTag();
    }

    private static void putStored(ItemStack charm, ListTag list) {
        // The list is copied again when stored, so the caller's list and the charm do not share a
        // tag.
        CustomData.update(DataComponents.CUSTOM_DATA, charm, root -> root.put(KEY_STORED, list.copy()));
    }

    private static void putSelect(ItemStack charm, int idx) {
        CustomData.update(DataComponents.CUSTOM_DATA, charm, root -> root.putInt(KEY_SELECT, idx));
    }

    /** Keep the cycle cursor inside [0, size). */
    private static void clampSelect(ItemStack charm) {
        int size = getStoredList(charm).size();
        int idx = getSelectedIndex(charm);
        // An empty charm keeps its cursor at 0, the same value cycleSelect writes.
        if (size == 0) idx = 0;
        else idx = Math.min(idx, size - 1);
        putSelect(charm, idx);
    }
}
