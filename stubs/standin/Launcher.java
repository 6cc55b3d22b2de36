// Stand-in host part: plays NeoForge's loader and the integrated game for the mod, and prints what loaded.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import standin.mixin.AppliedMixins;

public final class Launcher {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final String MOD_DESC = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/neoforged/fml/common/EventBusSubscriber;";

    /** What the start loaded: the mod and the stand-in mods, the integrated server and the client. */
    public record Game(String modId, Map<String, ModContainer> mods, List<String> mixins, List<Class<?>> subscribers,
                       MinecraftServer server, ServerPlayer player, Minecraft client) {}

    private static Game game;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        Game g = boot(Paths.get(System.getProperty("standin.gameDir", "run")));
        printSummary(g);
    }

    /** Loads the mod once per JVM with the given game folder; later calls return the same game. */
    public static synchronized Game boot(Path gameDir) throws Exception {
        if (game != null) return game;
        FMLPaths.setGameDir(gameDir);
        // Vanilla bootstrap: the static registries' own entries.
        Objects.requireNonNull(Items.AIR);
        Objects.requireNonNull(Attributes.MAX_HEALTH);
        Objects.requireNonNull(EntityType.ZOMBIE);
        ClassLoader loader = Launcher.class.getClassLoader();

        URL tomlUrl = loader.getResource(MODS_TOML);
        if (tomlUrl == null) throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        Config toml;
        try (InputStream in = tomlUrl.openStream()) {
            toml = new TomlParser().parse(in);
        }
        List<Config> modEntries = toml.get("mods");
        // Only the first [[mods]] entry is read for the mod's id, while FML accepts several mods
        // in one file.
        String modId = modEntries.get(0).get("modId");
        List<String> mixins = AppliedMixins.applied();

        // Scan the mod's class folder as FML does: @Mod entry classes and @EventBusSubscriber classes.
        Path root = Paths.get(tomlUrl.toURI()).getParent().getParent();
        List<String> modClasses = new ArrayList<>();
        List<String> subscriberClasses = new ArrayList<>();
        scan(root, modClasses, subscriberClasses);

        // Construct the other mods (stand-ins) first, then the mod itself, each with its own mod bus.
        Map<String, ModContainer> mods = new LinkedHashMap<>();
        List<Class<?>> entries = new ArrayList<>();
        for (String name : modClasses) entries.add(Class.forName(name, true, loader));
        // Mods are ordered by one rule only: other mods come before the one the toml names,
        // instead of the dependency sort FML does. The sort is stable, so the others keep the
        // scan's sorted path order.
        entries.sort((a, b) -> Boolean.compare(a.getAnnotation(Mod.class).value().equals(modId), b.getAnnotation(Mod.class).value().equals(modId)));
        for (Class<?> entry : entries) {
            String id = entry.getAnnotation(Mod.class).value();
            ModContainer container = new ModContainer(id, BusBuilder.builder().markerType(IModBusEvent.class).build());
            mods.put(id, container);
            construct(entry, container);
        }

        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : subscriberClasses) {
            Class<?> c = Class.forName(name, true, loader);
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            // The annotation's dist list is ignored, so every subscriber is registered, while FML
            // skips those not meant for the running dist. Here a mod-bus subscriber whose modid
            // names no loaded mod goes to the game bus.
            ModContainer owner = mods.get(sub.modid());
            (sub.bus() == EventBusSubscriber.Bus.MOD && owner != null ? owner.getEventBus() : NeoForge.EVENT_BUS).register(c);
            subscribers.add(c);
        }

        // Registration: attributes first, then every other static registry in order.
        List<Registry<?>> registries = new ArrayList<>();
        BuiltInRegistries.REGISTRY.forEach(registries::add);
        registries.sort((a, b) -> Boolean.compare(a != BuiltInRegistries.ATTRIBUTE, b != BuiltInRegistries.ATTRIBUTE));
        for (Registry<?> r : registries) postToMods(mods, new RegisterEvent(r.key(), r));
        postToMods(mods, new RegisterPayloadHandlersEvent());

        for (ModContainer container : mods.values()) {
            for (ModConfig config : container.getConfigs()) config.spec().load(FMLPaths.CONFIGDIR.get().resolve(config.fileName()));
        }

        List<RepositorySource> finders = new ArrayList<>();
        finders.add(Launcher::classpathPacks);
        postToMods(mods, new AddPackFindersEvent(PackType.SERVER_DATA, finders::add));
        MinecraftServer server = new MinecraftServer(new PackRepository(finders.toArray(RepositorySource[]::new)));
        ServerLifecycleHooks.setCurrentServer(server);
        for (CreativeModeTab tab : BuiltInRegistries.CREATIVE_MODE_TAB) tab.buildContents(new CreativeModeTab.ItemDisplayParameters(server.registryAccess()));

        // Singleplayer: the server player is the owner; the client has its own level and LocalPlayer.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes()), "Dev");
        server.setSingleplayerProfile(profile);
        ServerPlayer player = new ServerPlayer(server, server.overworld(), profile);
        server.getPlayerList().placeNewPlayer(player);

        List<String> namespaces = new ArrayList<>(List.of("minecraft"));
        namespaces.addAll(mods.keySet());
        Language.inject(Language.loadFrom(loader, namespaces));
        Minecraft client = Minecraft.getInstance();
        client.level = new ClientLevel(server.registryAccess());
        client.player = new LocalPlayer(client.level, profile);
        client.level.addFreshEntity(client.player);

        game = new Game(modId, mods, mixins, subscribers, server, player, client);
        return game;
    }

    /** FML hands a mod constructor the arguments it asks for by type: its bus, its container, the dist. */
    private static void construct(Class<?> entry, ModContainer container) throws ReflectiveOperationException {
        Constructor<?> ctor = entry.getConstructors()[0];
        Object[] args = new Object[ctor.getParameterCount()];
        Class<?>[] types = ctor.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            // Only these three argument types are filled. Dist is always CLIENT here, where FML
            // passes the dist it actually runs in.
            if (types[i] == IEventBus.class) args[i] = container.getEventBus();
            else if (types[i] == ModContainer.class) args[i] = container;
            else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
            else throw new IllegalStateException("Unsupported mod constructor argument " + types[i] + " in " + entry);
        }
        ctor.newInstance(args);
    }

    private static void postToMods(Map<String, ModContainer> mods, Event event) {
        for (ModContainer container : mods.values()) container.getEventBus().post(event);
    }

    private static void scan(Path root, List<String> modClasses, List<String> subscriberClasses) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode a : Optional.ofNullable(node.visibleAnnotations).orElse(Collections.emptyList())) {
                    if (a.desc.equals(MOD_DESC)) modClasses.add(node.name.replace('/', '.'));
                    if (a.desc.equals(SUBSCRIBER_DESC)) subscriberClasses.add(node.name.replace('/', '.'));
                }
            }
        }
    }

    /** The game's and the mods' own data: every class-path folder holding a data/ folder is one pack. */
    private static void classpathPacks(java.util.function.Consumer<Pack> out) {
        try {
            var urls = Launcher.class.getClassLoader().getResources(PackType.SERVER_DATA.getDirectory());
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // Class-path entries inside jars are skipped, so only data in plain folders
                // becomes a pack.
                if (!"file".equals(url.getProtocol())) continue;
                Path folder = Paths.get(url.toURI()).getParent();
                PackLocationInfo info = new PackLocationInfo("classpath:" + folder.getFileName(), Component.literal("Class path data"), PackSource.BUILT_IN, Optional.empty());
                out.accept(new Pack(info, new PathPackResources.PathResourcesSupplier(folder),
                    new Pack.Metadata(info.title(), 48), new PackSelectionConfig(true, Pack.Position.BOTTOM, true)));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printSummary(Game g) {
        System.out.println("== Loaded " + g.modId() + " (with " + String.join(", ", g.mods().keySet()) + ")");
        System.out.println("items: " + BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(g.modId())).toList());
        for (var id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            if (!id.getNamespace().equals(g.modId())) continue;
            System.out.println("creative tab " + id + ": " + BuiltInRegistries.CREATIVE_MODE_TAB.get(id).getDisplayItems().stream()
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).toString()).toList());
        }
        System.out.println("recipe serializers: " + BuiltInRegistries.RECIPE_SERIALIZER.keySet().stream().filter(id -> id.getNamespace().equals(g.modId())).toList());
        System.out.println("recipes: " + g.server().getRecipeManager().getRecipes().stream().map(h -> h.id().toString()).toList());
        System.out.println("payloads: " + PayloadRegistrar.TO_SERVER.keySet());
        System.out.println("mixins applied: " + String.join(", ", g.mixins()));
        System.out.println("event subscribers: " + g.subscribers().stream().map(Class::getSimpleName).toList());
        for (ModContainer c : g.mods().values()) {
            for (ModConfig config : c.getConfigs()) System.out.println("config: " + FMLPaths.CONFIGDIR.get().resolve(config.fileName()));
        }
        try (Stream<Path> files = Files.walk(FMLPaths.CONFIGDIR.get(), 3)) {
            files.filter(f -> !f.equals(FMLPaths.CONFIGDIR.get())).sorted().forEach(f -> System.out.println("config folder: " + f));
        } catch (IOException e) {
            System.out.println("config folder unreadable: " + e);
        }
        System.out.println("data packs: " + g.server().getPackRepository().getSelectedIds());
        System.out.println("server player: " + g.player().getGameProfile().getName() + " (singleplayer owner), client player: "
            + g.client().player.getGameProfile().getName());
    }
}
