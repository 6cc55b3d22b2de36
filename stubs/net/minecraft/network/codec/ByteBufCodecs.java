// Stand-in for Minecraft's ByteBufCodecs: stream codecs for plain values and lists.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buf, value) -> new FriendlyByteBuf(buf).writeVarInt(value),
            buf -> new FriendlyByteBuf(buf).readVarInt());
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buf, value) -> new FriendlyByteBuf(buf).writeUtf(value),
            buf -> new FriendlyByteBuf(buf).readUtf());

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of(
                (buf, values) -> {
                    // Throws IllegalArgumentException here and IllegalStateException on reading,
                    // where Minecraft throws Netty's EncoderException and DecoderException.
                    if (values.size() > maxSize) {
                        throw new IllegalArgumentException(values.size() + " elements exceeded max size of: " + maxSize);
                    }
                    VAR_INT.encode(buf, values.size());
                    for (V value : values) {
                        codec.encode(buf, value);
                    }
                },
                buf -> {
                    int count = VAR_INT.decode(buf);
                    if (count > maxSize) {
                        throw new IllegalStateException(count + " elements exceeded max size of: " + maxSize);
                    }
                    List<V> values = new ArrayList<>(Math.min(count, 65536));
                    for (int i = 0; i < count; i++) {
                        values.add(codec.decode(buf));
                    }
                    return values;
                });
    }
}
