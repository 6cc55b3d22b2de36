// Stand-in for Minecraft's RandomSource, backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public double nextDouble() { return r.nextDouble(); }

            @Override public int nextInt(int bound) { return r.nextInt(bound); }
        };
    }

    double nextDouble();

    int nextInt(int bound);
}
