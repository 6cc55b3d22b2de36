// Stand-in for Minecraft's CreativeModeTab: a titled tab whose items come from a display generator.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Component displayName, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.displayName = displayName;
        this.iconGenerator = icon;
        this.displayItemsGenerator = generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return displayName; }

    /**
     * Calls the supplier on every call; the game keeps the first icon it gets.
     */
    public ItemStack getIconItem() { return iconGenerator.get(); }

    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        // Keeps every stack as given; the game throws on a stack whose count is not one, or on the
        // same stack added twice.
        displayItemsGenerator.accept(parameters, new Output() {
            @Override public void accept(ItemStack stack) { displayItems.add(stack); }
        });
    }

    public Collection<ItemStack> getDisplayItems() { return displayItems; }

    public record ItemDisplayParameters(HolderLookup.Provider holders) {}

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public interface Output {
        void accept(ItemStack stack);

        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }

    public static class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator = (p, o) -> {};

        public Builder title(Component title) { this.title = title; return this; }

        public Builder icon(Supplier<ItemStack> icon) { this.icon = icon; return this; }

        public Builder displayItems(DisplayItemsGenerator generator) { this.generator = generator; return this; }

        public CreativeModeTab build() { return new CreativeModeTab(title, icon, generator); }
    }
}
