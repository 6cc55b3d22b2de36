// Stand-in for Curse of Pandora's mod entry class: registers its charms.
package dev.xkmc.curseofpandora.init;

import dev.xkmc.curseofpandora.init.registrate.CoPItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

@Mod(CurseOfPandora.MODID)
public class CurseOfPandora {
    public static final String MODID = "curseofpandora";

    public CurseOfPandora(IEventBus modBus) {
        CoPItems.register(modBus);
    }
}
