// Stand-in for NeoForge's LootModifierManager: the active global loot modifiers (registered in code by the stand-in mods).
package net.neoforged.neoforge.common.loot;

import java.util.ArrayList;
import java.util.List;

public class LootModifierManager {
    private static final List<IGlobalLootModifier> MODIFIERS = new ArrayList<>();

    public static void register(IGlobalLootModifier modifier) { MODIFIERS.add(modifier); }

    public static List<IGlobalLootModifier> getAllLootMods() { return MODIFIERS; }
}
