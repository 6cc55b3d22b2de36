/*
 * Client-only static entry that opens HostilityConfigScreen through the Minecraft singleton; the
 * private constructor keeps the class from being instantiated.
 */
package com.quavenex.client;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** 客户端编辑器入口 */
@OnlyIn(Dist.CLIENT)
public final class ClientEditorHook {

    private ClientEditorHook() {}

    public static void openEditor() {
        Minecraft mc = Minecraft.getInstance();
        // 避免覆盖玩家正在操作的其他界面
        if (mc.screen != null) return;
        mc.setScreen(new HostilityConfigScreen());
    }
}
