/*
 * Defines a curio item that holds other charms, each saved as a one-count ItemStack in a compound
 * list inside its custom data. create writes that list and getCharms reads it back. When the item
 * is worn, getAttributeModifiers asks each stored charm's own curio capability for its modifiers
 * and re-adds them under new ids, so all of them apply together. The tooltip lists each stored
 * charm with its level suffix and previews its modifiers through formatModifier.
 */
package com.quavenex.pandora;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.quavenex.item.ModItems;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * 融合宝珠：把多件宝珠存进 NBT，佩戴时把所有内部宝珠的 AttributeModifier 汇总到自身。
 */
public class FusionCharmItem extends Item implements ICurioItem {

	/**
	 * NBT key for the list of saved charm stacks inside minecraft:custom_data; create and
	 * getCharms must both use it.
	 */
	public static final String TAG_CHARMS = "FusionCharms";

	/**
	 * These attribute tags only change how formatModifier prints a value: percentage selects
	 * percent or multiplier text, and negative flips which sign is shown in red.
	 */
	private static final TagKey<Attribute> PERCENTAGE_ATTR =
		TagKey.create(Registries.ATTRIBUTE,
			ResourceLocation.fromNamespaceAndPath("l2damagetracker", "percentage"));
	private static final TagKey<Attribute> NEGATIVE_ATTR =
		TagKey.create(Registries.ATTRIBUTE,
			ResourceLocation.fromNamespaceAndPath("l2damagetracker", "negative"));

	public FusionCharmItem(Properties props) {
		super(props);
	}

	/** 把每条宝珠 ItemStack 写进新融合宝珠的 NBT。 */
	public static ItemStack create(List<ItemStack> charms, HolderLookup.Provider reg) {
		ItemStack box = new ItemStack(ModItems.FUSION_CHARM.get());
		ListTag list = new ListTag();
		// The input order is kept, and it becomes the index used in the modifier ids and preview
		// ids.
		for (ItemStack s : charms) {
			// 每件宝珠只存 1 个
			list.add(s.copyWithCount(1).save(reg));
		}
		CustomData.update(DataComponents.CUSTOM_DATA, box,
			tag -> tag.put(TAG_CHARMS, list));
		return box;
	}

	/** 读 NBT 列表恢复所有宝珠。空列表返回空 List 而非 null。 */
	public static List<ItemStack> getCharms(ItemStack box, HolderLookup.Provider reg) {
		List<ItemStack> ans = new ArrayList<>();
		CustomData cd = box.get(DataComponents.CUSTOM_DATA);
		if (cd == null) return ans;
		// Entries of any type other than compound are skipped by getList.
		ListTag list = cd.copyTag().getList(TAG_CHARMS, Tag.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			// Entries that fail to parse are dropped, so each later charm moves up one index in
			// the returned list.
			ItemStack.parse(reg, list.getCompound(i)).ifPresent(ans::add);
		}
		return ans;
	}

	@Override
	public Multimap<Holder<Attribute>, AttributeModifier> getAttributeModifiers(
			SlotContext slotContext, ResourceLocation id, ItemStack stack) {
		Multimap<Holder<Attribute>, AttributeModifier> ans = LinkedHashMultimap.create();
		// Without an entity there is no registry access for decoding the stored stacks, so no
		// modifiers are returned.
		if (slotContext.entity() == null) return ans;

		List<ItemStack> charms = getCharms(stack, slotContext.entity().registryAccess());
		for (int i = 0; i < charms.size(); i++) {
			final int index = i;
			ItemStack charm = charms.get(i);
			// Stored items that have no curio capability add no modifiers.
			CuriosApi.getCurio(charm).ifPresent(cap -> {
				Multimap<Holder<Attribute>, AttributeModifier> sub =
					cap.getAttributeModifiers(slotContext, id);
				for (Map.Entry<Holder<Attribute>, AttributeModifier> entry : sub.entries()) {
					AttributeModifier mod = entry.getValue();
					// Builds a name for each charm and attribute. For example, index 1 with
					// minecraft:generic.armor gives id|fusion|1|minecraft:generic.armor.
					// nameUUIDFromBytes hashes that name to a fixed UUID, so the same slot and
					// charm give the same modifier id on every call, and two inner charms that
					// grant the same attribute get different ids.
					String key = id + "|fusion|" + index + "|" + entry.getKey().getKey().location();
					UUID newId = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
					ResourceLocation newRl = ResourceLocation.fromNamespaceAndPath(
						"icy_l2hostility_small_extra", "fusion/" + newId);
					// Only the id changes; the amount and operation are taken from the inner
					// modifier as returned.
					ans.put(entry.getKey(), new AttributeModifier(
						newRl, mod.amount(), mod.operation()));
				}
			});
		}
		return ans;
	}

	/**
	 * The item is always drawn with the enchantment glint, whatever it stores.
	 */
	@Override
	public boolean isFoil(ItemStack stack) { return true; }

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> list, TooltipFlag flag) {
		// Uses an empty registry access when the tooltip context has none; stacks that fail to
		// parse with it are left out of the list.
		List<ItemStack> charms = getCharms(stack, ctx.registries() != null ? ctx.registries() : RegistryAccess.EMPTY);
		if (charms.isEmpty()) {
			list.add(Component.translatable("tooltip.icy_l2hostility_small_extra.fusion_charm.empty")
				.withStyle(ChatFormatting.GRAY));
			return;
		}
		list.add(Component.translatable("tooltip.icy_l2hostility_small_extra.fusion_charm.header")
			.withStyle(ChatFormatting.GOLD));
		for (int i = 0; i < charms.size(); i++) {
			ItemStack charm = charms.get(i);
			var nameMut = charm.getHoverName().copy();
			String suffix = CharmLevelData.levelSuffix(CharmLevelData.getLevel(charm));
			if (!suffix.isEmpty()) nameMut = nameMut.append(Component.literal(suffix).withStyle(ChatFormatting.GOLD));
			list.add(Component.literal("▪ ").withStyle(ChatFormatting.GRAY).append(nameMut));
			final int index = i;
			CuriosApi.getCurio(charm).ifPresent(cap -> {
				ResourceLocation previewId = ResourceLocation.fromNamespaceAndPath(
					"icy_l2hostility_small_extra", "fusion_preview/" + index);
				// The preview uses a made-up slot context with a null entity and a separate id for
				// each index, then prints each returned modifier indented under its charm.
				for (Map.Entry<Holder<Attribute>, AttributeModifier> entry : cap.getAttributeModifiers(new SlotContext("curio", null, 0, false, false), previewId).entries()) {
					list.add(Component.literal("   ").append(formatModifier(entry.getKey(), entry.getValue())));
				}
			});
		}
	}

	/**
	 * Shows red when the amount is negative XOR the attribute is tagged negative, and blue
	 * otherwise. Examples: a percentage attribute with ADD_VALUE 0.15 prints +15%, a percentage
	 * attribute with another operation and 0.2 prints x1.2, a plain ADD_VALUE of -3 prints -3, and
	 * a plain attribute with another operation and 0.1 prints +10%.
	 */
	private static Component formatModifier(Holder<Attribute> attr, AttributeModifier mod) {
		double amount = mod.amount();
		boolean isPct = attr.is(PERCENTAGE_ATTR), negative = attr.is(NEGATIVE_ATTR);
		ChatFormatting color = (amount < 0 ^ negative) ? ChatFormatting.RED : ChatFormatting.BLUE;
		String sign = amount < 0 ? "-" : "+";
		DecimalFormat format = ItemAttributeModifiers.ATTRIBUTE_MODIFIER_FORMAT;
		String txt;
		if (isPct && mod.operation() == AttributeModifier.Operation.ADD_VALUE)
			txt = sign + format.format(Math.abs(amount) * 100) + "%";
		else if (isPct) txt = "x" + format.format(1 + amount);          // 百分比属性的乘法修饰：保留符号 → 1+amount
		else if (mod.operation() == AttributeModifier.Operation.ADD_VALUE)
			txt = sign + format.format(Math.abs(amount));
		else txt = sign + format.format(Math.abs(amount) * 100) + "%";
		return Component.empty()
			.append(Component.literal(txt).withStyle(color))
			.append(" ")
			.append(Component.translatable(attr.value().getDescriptionId()))
			.withStyle(color);
	}
}
