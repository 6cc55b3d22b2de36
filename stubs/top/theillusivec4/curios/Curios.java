// Stand-in for Curios' mod entry class: joins the game bus with Curios' event handler.
package top.theillusivec4.curios;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.common.event.CuriosEventHandler;

@Mod(CuriosApi.MODID)
public class Curios {
    public Curios(IEventBus eventBus) {
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickItem.class, CuriosEventHandler::onRightClickItem);
    }
}
