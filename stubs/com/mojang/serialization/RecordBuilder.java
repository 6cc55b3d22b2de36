// Stand-in for Mojang DataFixerUpper's RecordBuilder: collects the fields of a map value being encoded.
package com.mojang.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public interface RecordBuilder<T> {
    DynamicOps<T> ops();

    RecordBuilder<T> add(String key, T value);

    RecordBuilder<T> add(String key, DataResult<T> value);

    DataResult<T> build(T prefix);

    final class MapBuilder<T> implements RecordBuilder<T> {
        private final DynamicOps<T> ops;
        private final Map<T, T> fields = new LinkedHashMap<>();
        private String error;

        public MapBuilder(DynamicOps<T> ops) {
            this.ops = ops;
        }

        @Override
        public DynamicOps<T> ops() {
            return ops;
        }

        @Override
        public RecordBuilder<T> add(String key, T value) {
            fields.put(ops.createString(key), value);
            return this;
        }

        @Override
        public RecordBuilder<T> add(String key, DataResult<T> value) {
            value.result().ifPresent(v -> fields.put(ops.createString(key), v));
            value.error().ifPresent(e -> error = error == null ? e.message() : error + "; " + e.message());
            return this;
        }

        @Override
        public DataResult<T> build(T prefix) {
            // Any field error drops all encoded fields, where DataFixerUpper's builder keeps them
            // as a partial result.
            if (error != null) {
                String message = error;
                return DataResult.error(() -> message);
            }
            return ops.mergeToMap(prefix, fields);
        }
    }
}
