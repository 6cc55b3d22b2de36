package com.quavenex;

import java.nio.file.Files;

import standin.Launcher;

/** Boots the mod once per test JVM through the start's own code, in a temporary game folder. */
public final class TestGame {
    private TestGame() {}

    public static Launcher.Game get() {
        try {
            return Launcher.boot(Files.createTempDirectory("icy-game"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
