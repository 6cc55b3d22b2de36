// Stand-in for Mojang DataFixerUpper's DynamicOps: how codecs read and build values of one format.
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    default T createInt(int value) {
        return createNumeric(value);
    }

    default T createFloat(float value) {
        return createNumeric(value);
    }

    default T createDouble(double value) {
        return createNumeric(value);
    }

    T createBoolean(boolean value);

    T createString(String value);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<MapLike<T>> getMap(T input);

    DataResult<T> mergeToList(T list, List<T> values);

    DataResult<T> mergeToMap(T map, Map<T, T> values);

    default DataResult<T> mergeToPrimitive(T prefix, T value) {
        if (!Objects.equals(prefix, empty())) {
            return DataResult.error(() -> "Do not know how to append a primitive value " + value + " to " + prefix);
        }
        return DataResult.success(value);
    }

    default RecordBuilder<T> mapBuilder() {
        return new RecordBuilder.MapBuilder<>(this);
    }
}
