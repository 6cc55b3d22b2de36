// Stand-in for NeoForge's ModConfig: a registered config spec, its type and its file name.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String modId, String fileName) {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    public String getFileName() { return fileName; }

    public ModConfigSpec getSpec() { return spec; }
}
