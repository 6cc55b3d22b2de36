// Stand-in for L2Hostility's LHConfig: the server config values that the stand-in and its callers read.
package dev.xkmc.l2hostility.init.data;

import net.neoforged.neoforge.common.ModConfigSpec;

public class LHConfig {
    public static final Server SERVER;
    public static final ModConfigSpec SERVER_SPEC;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        SERVER = new Server(builder);
        SERVER_SPEC = builder.build();
    }

    public static class Server {
        public final ModConfigSpec.IntValue teleportRange;
        public final ModConfigSpec.DoubleValue nidhoggurDropFactor;
        public final ModConfigSpec.BooleanValue nidhoggurCapAtItemMaxStack;

        Server(ModConfigSpec.Builder builder) {
            builder.comment("Traits").push("traits");
            teleportRange = builder.comment("Range (blocks) of the Teleport trait's dodge")
                .defineInRange("teleportRange", 16, 0, 64);
            builder.pop();
            builder.comment("Items").push("items");
            nidhoggurDropFactor = builder.comment("All loot drop factor when using Greed of Nidhoggur")
                .defineInRange("nidhoggurDropFactor", 0.01, 0, 10);
            nidhoggurCapAtItemMaxStack = builder.comment("Cap drop at item max stack size")
                .define("nidhoggurCapAtItemMaxStack", false);
            builder.pop();
        }
    }
}
