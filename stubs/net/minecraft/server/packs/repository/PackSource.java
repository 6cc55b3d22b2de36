// Stand-in for Minecraft's PackSource.
package net.minecraft.server.packs.repository;

public interface PackSource {
    PackSource DEFAULT = () -> true;
    PackSource BUILT_IN = () -> true;

    boolean shouldAddAutomatically();
}
