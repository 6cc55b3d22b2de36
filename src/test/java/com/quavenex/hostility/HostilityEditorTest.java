/*
 * Drives the hostility config editor screen with simulated frames, clicks, keys and typing, then
 * checks the lines saved to the overrides file. It also covers cancelling, using the editor again
 * while its screen is open, an unreadable file, and the apply payload from the owner and from
 * another player. before holds the file text as it was when the test instance was built. restore
 * closes the screen, empties the hand and writes that text back with a reload.
 */
package com.quavenex.hostility;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mojang.authlib.GameProfile;
import com.quavenex.TestGame;
import com.quavenex.client.HostilityConfigScreen;
import com.quavenex.item.ModItems;
import com.quavenex.network.ApplyHostilityConfigPayload;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Jobs 17 and 18: the hostility config editor, and applying its text on the server. */
class HostilityEditorTest {
    private static final MinecraftServer SERVER = TestGame.get().server();
    private static final Minecraft MC = TestGame.get().client();
    /**
     * Filled when JUnit builds the instance, so it is the file as it stood before this test.
     */
    private final String before = read();

    /**
     * The checked IO exception is wrapped so read can run in a field initializer.
     */
    private static String read() {
        try {
            return Files.readString(HostilityOverrides.configFile());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @AfterEach
    void restore() {
        MC.setScreen(null);
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // Writes and reloads the original text, so each test starts from the same file and server
        // state.
        HostilityOverrides.applyTextAndReload(SERVER, before);
    }

    private static void openEditor() {
        MC.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HOSTILITY_CONFIG_EDITOR.get()));
        MC.gameMode.useItem(MC.player, InteractionHand.MAIN_HAND);
    }

    /** A frame, a left click at GUI (x, y), the keys pressed, then the text typed. */
    private static void click(int x, int y, String text, int... keys) {
        long h = MC.getWindow().getWindow();
        // A frame is drawn with the cursor at (x, y) before the click, and the cursor is then
        // moved to four window pixels per GUI unit.
        MC.screen.render(new GuiGraphics(480, 270), x, y, 0);
        MC.mouseHandler.onMove(h, x * 4, y * 4);
        MC.mouseHandler.onPress(h, 0, 1, 0);
        MC.mouseHandler.onPress(h, 0, 0, 0);
        for (int k : keys) MC.screen.keyPressed(k, 0, 0);
        text.chars().forEach(c -> MC.screen.charTyped((char) c, 0));
    }

    private static void assertLastColor(ChatFormatting color, ServerPlayer p) {
        assertEquals(color, p.systemMessages.get(p.systemMessages.size() - 1).getStyle().getColor());
    }

    @Test
    void editorEditsEveryLayerAndSaveWritesTheFile() {
        // Starting from the default text makes the rows and boxes the click coordinates aim at
        // predictable.
        HostilityOverrides.applyTextAndReload(SERVER, new HostilityConfigText().toFileText());
        openEditor();
        assertInstanceOf(HostilityConfigScreen.class, MC.screen);
        // Typed as bare husk; the expected line entity.1=minecraft:husk shows the editor adds the
        // namespace.
        click(210, 60, "husk");
        MC.screen.keyPressed(257, 0, 0);
        click(137, 34, ""); // difficulty tab, the entity's row, its base box emptied and typed
        click(60, 86, "");
        click(310, 70, "55", 259, 259);
        click(203, 34, ""); // traits tab: black box of the first trait (l2hostility:speedy)
        click(428, 66, "");
        click(269, 34, ""); // minions tab: add one, its type, the copyTrait toggle
        click(350, 55, "");
        click(210, 76, "minecraft:zombie");
        click(330, 180, "");
        click(335, 34, ""); // curios tab: open the charm slot, fill its first item
        click(300, 166, "");
        click(300, 180, "l2hostility:ring_of_divinity");
        click(300, 256, ""); // Save
        // Save closes the screen; each expected line is matched with its newline, so a longer
        // value on the same line does not pass.
        assertNull(MC.screen);
        String text = read();
        for (String line : List.of("entity.1=minecraft:husk", "entity.minecraft.husk.base=55", "traits.1=minecraft:husk|l2hostility:speedy:0/0/1",
                "master.1=minecraft:husk|minecraft:zombie:1200/10/20/40/0/20/true/true/true/true",
                "curios.1=minecraft:husk|charm|l2hostility:ring_of_divinity@minecraft:vanishing_curse/l2hostility:vanish"))
            assertTrue(text.contains(line + "\n"), line);
        // The owner's last system message is green after the save.
        assertLastColor(ChatFormatting.GREEN, TestGame.get().player());
    }

    @Test
    void cancelDropsEditsAndUseWithAScreenOpenKeepsIt() {
        openEditor();
        var screen = MC.screen;
        // A second use while the editor is open keeps the same screen object.
        openEditor();
        assertSame(screen, MC.screen);
        click(210, 60, "minecraft:pig");
        MC.screen.keyPressed(257, 0, 0);
        // Cancel closes the screen and the file is byte-for-byte unchanged.
        click(400, 256, ""); // Cancel
        assertNull(MC.screen);
        assertEquals(before, read());
    }

    @Test
    void unreadableFileIsReportedNotShownAsDefaults() throws Exception {
        // The last value byte is not valid UTF-8, so the file cannot be read as text.
        byte[] bad = {'e', 'n', 't', 'i', 't', 'y', '.', '1', '=', (byte) 0xff, '\n'};
        Files.write(HostilityOverrides.configFile(), bad);
        // Opening fails with UncheckedIOException, no screen opens, and the file keeps its bytes
        // rather than being replaced by defaults.
        assertThrows(java.io.UncheckedIOException.class, HostilityEditorTest::openEditor);
        assertNull(MC.screen);
        assertArrayEquals(bad, Files.readAllBytes(HostilityOverrides.configFile()));
    }

    @Test
    void ownerAppliesAndReloadsOthersAreRefused() {
        // The default text with pig on the level whitelist.
        String text = new HostilityConfigText().toFileText().replace("level.whitelist=\n", "level.whitelist=minecraft:pig\n");
        PacketDistributor.sendToServer(new ApplyHostilityConfigPayload(text));
        assertEquals(text, read());
        // Pig appearing in the l2hostility:whitelist tag shows the apply also reloaded what
        // depends on the file.
        assertTrue(EntityType.PIG.builtInRegistryHolder().is(TagKey.create(Registries.ENTITY_TYPE, ResourceLocation.parse("l2hostility:whitelist"))));
        assertLastColor(ChatFormatting.GREEN, TestGame.get().player());
        ServerPlayer guest = new ServerPlayer(SERVER, SERVER.overworld(), new GameProfile(UUID.randomUUID(), "Guest"));
        SERVER.getPlayerList().placeNewPlayer(guest);
        try {
            // Neither the guest nor the client player can restore the old text, and the guest gets
            // one red message.
            handle(guest, before);
            handle(MC.player, before);
            assertEquals(text, read());
            assertEquals(1, guest.systemMessages.size());
            assertLastColor(ChatFormatting.RED, guest);
        } finally {
            // The guest is removed from the player list and the world so it does not carry into
            // other tests.
            SERVER.getPlayerList().getPlayers().remove(guest);
            SERVER.overworld().removeEntity(guest);
        }
    }

    private static void handle(Player sender, String text) {
        // Calls the handler directly with a context that reports the given sender and runs queued
        // work on the server.
        ApplyHostilityConfigPayload.handle(new ApplyHostilityConfigPayload(text), new IPayloadContext() {
            @Override public Player player() { return sender; }

            @Override public CompletableFuture<Void> enqueueWork(Runnable task) { return SERVER.submit(task); }
        });
    }
}
