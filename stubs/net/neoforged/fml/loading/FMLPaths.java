// Stand-in for NeoForge's FMLPaths: the game folder and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    private static Path gameDir = Paths.get("run").toAbsolutePath();

    /** Stand-in for the launcher's --gameDir. */
    public static void setGameDir(Path dir) { gameDir = dir.toAbsolutePath(); }

    public Path get() { return this == GAMEDIR ? gameDir : gameDir.resolve("config"); }
}
