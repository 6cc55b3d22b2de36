// Stand-in for Mojang DataFixerUpper's RecordCodecBuilder: builds a codec of an object from codecs of its fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;
import com.mojang.serialization.RecordBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** One field of O read with getter and stored with codec; after apply, the whole object (getter is identity). */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> result = builder.apply(new Instance<>());
        return result.codec;
    }

    private static <O> RecordCodecBuilder<O, O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return new RecordCodecBuilder<>(Function.identity(), new MapCodec<>() {
            @Override
            public <T> DataResult<O> decode(DynamicOps<T> ops, MapLike<T> input) {
                Object[] values = new Object[fields.size()];
                List<String> errors = new ArrayList<>();
                for (int i = 0; i < values.length; i++) {
                    DataResult<?> result = fields.get(i).codec.decode(ops, input);
                    values[i] = result.result().orElse(null);
                    result.error().ifPresent(e -> errors.add(e.message()));
                }
                if (!errors.isEmpty()) {
                    return DataResult.error(() -> String.join("; ", errors));
                }
                return DataResult.success(constructor.apply(values));
            }

            @Override
            public <T> RecordBuilder<T> encode(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
                for (RecordCodecBuilder<O, ?> field : fields) {
                    prefix = field.encodeField(input, ops, prefix);
                }
                return prefix;
            }
        });
    }

    private <T> RecordBuilder<T> encodeField(O input, DynamicOps<T> ops, RecordBuilder<T> prefix) {
        return codec.encode(getter.apply(input), ops, prefix);
    }

    /**
     * Groups only one to four fields; DataFixerUpper's Instance groups up to sixteen.
     */
    public static final class Instance<O> {
        public <T1> P1<O, T1> group(RecordCodecBuilder<O, T1> t1) {
            return new P1<>(t1);
        }

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(t1, t2);
        }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3) {
            return new P3<>(t1, t2, t3);
        }

        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new P4<>(t1, t2, t3, t4);
        }
    }

    public static final class P1<O, T1> {
        private final RecordCodecBuilder<O, T1> t1;

        P1(RecordCodecBuilder<O, T1> t1) {
            this.t1 = t1;
        }

        /**
         * The instance argument is ignored in every apply here, while in DataFixerUpper it is the
         * applicative that combines the field results.
         */
        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<T1, O> function) {
            return build(List.of(t1), v -> function.apply((T1) v[0]));
        }
    }

    public static final class P2<O, T1, T2> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;

        P2(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            this.t1 = t1;
            this.t2 = t2;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> function) {
            return build(List.of(t1, t2), v -> function.apply((T1) v[0], (T2) v[1]));
        }
    }

    public static final class P3<O, T1, T2, T3> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;

        P3(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<T1, T2, T3, O> function) {
            return build(List.of(t1, t2, t3), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    public static final class P4<O, T1, T2, T3, T4> {
        private final RecordCodecBuilder<O, T1> t1;
        private final RecordCodecBuilder<O, T2> t2;
        private final RecordCodecBuilder<O, T3> t3;
        private final RecordCodecBuilder<O, T4> t4;

        P4(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2, RecordCodecBuilder<O, T3> t3,
                RecordCodecBuilder<O, T4> t4) {
            this.t1 = t1;
            this.t2 = t2;
            this.t3 = t3;
            this.t4 = t4;
        }

        @SuppressWarnings("unchecked")
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> function) {
            return build(List.of(t1, t2, t3, t4), v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3]));
        }
    }
}
