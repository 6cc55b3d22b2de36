package com.quavenex.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the mod's payloads; both go from the client to the server. */
public class NetworkHandler {
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(ScrollSelectPayload.TYPE, ScrollSelectPayload.STREAM_CODEC, ScrollSelectPayload::handle);
        registrar.playToServer(ApplyHostilityConfigPayload.TYPE, ApplyHostilityConfigPayload.STREAM_CODEC, ApplyHostilityConfigPayload::handle);
    }
}
