// Stand-in for Minecraft's DeltaTracker: how far the frame is between two game ticks.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = new DefaultValue(0.0F);
    DeltaTracker ONE = new DefaultValue(1.0F);

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    record DefaultValue(float value) implements DeltaTracker {
        @Override public float getGameTimeDeltaPartialTick(boolean runsNormally) { return value; }
    }
}
