// Stand-in for L2Hostility's LootingCharm: the Looting Charm curio.
package dev.xkmc.l2hostility.content.item.curio.misc;

import dev.xkmc.l2hostility.content.item.curio.core.CurioItem;

public class LootingCharm extends CurioItem {
    public LootingCharm(Properties properties) {
        super(properties);
    }
}
