// Stand-in for Mojang DataFixerUpper's MapLike: read access to the fields of a map value.
package com.mojang.serialization;

import javax.annotation.Nullable;

public interface MapLike<T> {
    @Nullable
    T get(String key);
}
