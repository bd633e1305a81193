// The stand-in game: loads the mods like the loader, runs an integrated world with one player, and drives input.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimplePreparableReloadListener;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.InterModComms;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.InterModEnqueueEvent;
import net.neoforged.fml.event.lifecycle.InterModProcessEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.TagsUpdatedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class StandInGame {
    /** The project's mod id: its classes are constructed after the mods it builds on. */
    public static final String MOD = "gearscope";
    private static StandInGame current;

    private final List<Path> resourcePackFolders;
    private final Connection connection = new Connection(this);
    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final Map<String, IEventBus> modBuses = new LinkedHashMap<>();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final List<PreparableReloadListener> reloadListeners = new ArrayList<>();
    private ResourceManager resourceManager;
    private final Minecraft minecraft;
    private MinecraftServer server;
    private ServerLevel serverLevel;
    private ServerPlayer serverPlayer;
    private ClientLevel clientLevel;
    private LocalPlayer player;

    private StandInGame(List<Path> resourcePackFolders) {
        this.resourcePackFolders = List.copyOf(resourcePackFolders);
        this.resourceManager = MultiPackResourceManager.create(this.resourcePackFolders);
        this.minecraft = new Minecraft(new Window(854, 480), resourceManager);
        Window window = minecraft.getWindow();
        window.setGuiScale(window.calculateScale(minecraft.options.guiScale().get(), false));
    }

    public static StandInGame current() {
        if (current == null) throw new IllegalStateException("The stand-in game is not started");
        return current;
    }

    /** Starts a game with the given mods (the project's id included) and resource-pack folders (later = higher). */
    public static StandInGame start(Set<String> modIds, List<Path> resourcePackFolders) {
        // A fresh bus is built on every start, so handlers from a game started earlier in the same
        // JVM are dropped, whereas NeoForge's EVENT_BUS is a final field created once.
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        ModList.get().setMods(modIds);
        MenuScreens.screens().clear();
        StandInGame game = new StandInGame(resourcePackFolders);
        current = game;
        game.constructMods(modIds);
        game.postModBusEvents();
        game.reload();
        game.createWorld();
        NeoForge.EVENT_BUS.post(new TagsUpdatedEvent());
        return game;
    }

    private void constructMods(Set<String> modIds) {
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> type : findModClasses()) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && modIds.contains(mod.value()) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                classes.add(type);
            }
        }
        // Dependencies first (the project last), and a mod's common class before its client class.
        classes.sort(Comparator.<Class<?>, Boolean>comparing(c -> c.getAnnotation(Mod.class).value().equals(MOD))
                .thenComparing(c -> c.getAnnotation(Mod.class).value())
                .thenComparing(c -> -c.getAnnotation(Mod.class).dist().length));
        // Mods are constructed in the fixed order of the sort above, with other mods alphabetical
        // and the project last, not in the order their declared dependencies give, as the loader
        // does.
        for (Class<?> type : classes) {
            String id = type.getAnnotation(Mod.class).value();
            ModContainer container = containers.computeIfAbsent(id, ModContainer::new);
            IEventBus bus = modBuses.computeIfAbsent(id,
                    k -> BusBuilder.builder().markerType(IModBusEvent.class).build());
            try {
                // Only the first declared constructor is used, and any parameter type other than
                // IEventBus, ModContainer or Dist gets null, where FML refuses a mod constructor
                // with unsupported arguments.
                Constructor<?> constructor = type.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                Object[] args = Arrays.stream(constructor.getParameterTypes())
                        .map(p -> p == IEventBus.class ? bus : p == ModContainer.class ? container
                                : p == Dist.class ? Dist.CLIENT : null)
                        .toArray();
                constructor.newInstance(args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod class " + type.getName(), e);
            }
        }
    }

    /** Classes in the classpath's directories whose bytes mention the @Mod annotation. */
    private static List<Class<?>> findModClasses() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            roots.add(Path.of(entry));
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try {
            for (Enumeration<URL> urls = loader.getResources(""); urls.hasMoreElements(); ) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> found = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Path root : roots) {
            // Jars on the classpath are skipped, so only mod classes stored in directories are
            // found, unlike the loader, which also scans mod jars.
            if (!Files.isDirectory(root)) continue;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                    if (bytes.contains("Lnet/neoforged/fml/common/Mod;") && seen.add(name)) {
                        found.add(Class.forName(name, false, loader));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return found;
    }

    private void postModBusEvents() {
        modBuses.values().forEach(bus -> bus.post(new RegisterPayloadHandlersEvent(connection)));
        modBuses.values().forEach(bus -> bus.post(new RegisterKeyMappingsEvent(keyMappings)));
        modBuses.values().forEach(bus -> bus.post(new RegisterMenuScreensEvent(MenuScreens.screens())));
        modBuses.values().forEach(bus -> bus.post(new RegisterClientReloadListenersEvent(reloadListeners)));
        modBuses.values().forEach(bus -> bus.post(new FMLClientSetupEvent()));
        modBuses.forEach((id, bus) -> {
            InterModComms.sender = id;
            bus.post(new InterModEnqueueEvent());
        });
        InterModComms.sender = "";
        modBuses.values().forEach(bus -> bus.post(new InterModProcessEvent()));
    }

    /** Reloads resources from the packs: languages, then every reload listener (prepare, then apply). */
    public void reload() {
        resourceManager = MultiPackResourceManager.create(resourcePackFolders);
        minecraft.setResourceManager(resourceManager);
        Language.loadFrom(resourceManager);
        // Only SimplePreparableReloadListener instances are reloaded, at once on this thread; any
        // other listener kind is skipped, whereas the game runs every registered listener through
        // its prepare and apply stages.
        for (PreparableReloadListener listener : reloadListeners) {
            if (listener instanceof SimplePreparableReloadListener<?> simple) simple.reloadNow(resourceManager);
        }
    }

    private void createWorld() {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player");
        server = new MinecraftServer();
        serverLevel = new ServerLevel(server);
        serverPlayer = new ServerPlayer(server, serverLevel, profile);
        server.getPlayerList().getPlayers().add(serverPlayer);
        clientLevel = new ClientLevel();
        player = new LocalPlayer(minecraft, clientLevel, profile);
        minecraft.level = clientLevel;
        minecraft.player = player;
        minecraft.gameMode = new MultiPlayerGameMode();
    }

    // --- The connection's menu part ---

    /** Client half of opening a menu: the client menu from the extra data, and the screen registered for its type. */
    public void openOnClient(int containerId, MenuType<?> type, Component title, RegistryFriendlyByteBuf extraData) {
        AbstractContainerMenu menu = type.create(containerId, player.getInventory(), extraData);
        if (!MenuScreens.open(menu, minecraft, title)) return;
        if (serverPlayer.containerMenu.containerId == containerId) syncToClient(serverPlayer.containerMenu);
    }

    /** Runs a slot click, already done on the client menu, on the server player's menu, then syncs. */
    public void clickOnServer(int containerId, int slotId, int button, ClickType type) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId != containerId || !menu.stillValid(serverPlayer)) return;
        menu.clicked(slotId, button, type, serverPlayer);
        menu.broadcastChanges();
    }

    /** Copies the server menu's slots and carried stack to the same player's matching client menu. */
    public void syncToClient(AbstractContainerMenu serverMenu) {
        if (serverMenu != serverPlayer.containerMenu && serverMenu != serverPlayer.inventoryMenu) return;
        if (serverMenu == serverPlayer.inventoryMenu) {
            // The stand-in's inventory menu has no slots: its sync is the inventory itself.
            for (int i = 0; i < serverPlayer.getInventory().getContainerSize(); i++) {
                player.getInventory().setItem(i, serverPlayer.getInventory().getItem(i).copy());
            }
        }
        AbstractContainerMenu clientMenu = serverMenu.containerId == 0 ? player.inventoryMenu : player.containerMenu;
        if (clientMenu.containerId != serverMenu.containerId) return;
        clientMenu.initializeContents(0, serverMenu.getItems(), serverMenu.getCarried().copy());
    }

    /** The client closed its menu: the server player's menu is removed. */
    public void closeContainerOnServer(int containerId) {
        if (serverPlayer.containerMenu.containerId == containerId) serverPlayer.doCloseContainer();
    }

    /** The server closed the player's menu: the client drops its menu and screen. */
    public void closeContainerOnClient() {
        player.clientSideCloseContainer();
    }

    // --- The game loop ---

    /** One game tick: the client (screen, ClientTickEvent.Post), then the server (menu sync, ServerTickEvent.Post). */
    public void tick() {
        // Only the Post tick events are posted, so handlers of ClientTickEvent.Pre or
        // ServerTickEvent.Pre, which the game fires each tick, never run here.
        player.tick();
        if (minecraft.screen != null) minecraft.screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        server.tickCount++;
        serverPlayer.tick();
        serverPlayer.containerMenu.broadcastChanges();
        if (!serverPlayer.containerMenu.stillValid(serverPlayer)) serverPlayer.closeContainer();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
    }

    /** A key press: to the open screen after ScreenEvent.KeyPressed.Pre, or to the key mappings when none is open. */
    public void pressKey(int keyCode) {
        Screen screen = minecraft.screen;
        // Modifiers carry only the shift bit, the scan code is always 0, and no KeyPressed.Post
        // follows, while real GLFW input passes every modifier bit and the key's scan code.
        int modifiers = Screen.hasShiftDown() ? 1 : 0;
        if (screen == null) {
            KeyMapping.click(InputConstants.getKey(keyCode, 0));
        } else if (!cancelled(new ScreenEvent.KeyPressed.Pre(screen, keyCode, 0, modifiers))) {
            screen.keyPressed(keyCode, 0, modifiers);
        }
    }

    /** A mouse button press at GUI coordinates; with no screen open it goes to the key mappings. */
    public void mousePress(double mouseX, double mouseY, int button) {
        Screen screen = minecraft.screen;
        if (screen == null) {
            KeyMapping.click(InputConstants.Type.MOUSE.getOrCreate(button));
        } else {
            screen.mouseMoved(mouseX, mouseY);
            // As with the other mouse methods here, no Post event follows the screen's handling,
            // unlike the game, which fires one.
            if (cancelled(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button))) return;
            screen.mouseClicked(mouseX, mouseY, button);
        }
    }

    public void mouseRelease(double mouseX, double mouseY, int button) {
        Screen screen = minecraft.screen;
        if (screen != null && !cancelled(new ScreenEvent.MouseButtonReleased.Pre(screen, mouseX, mouseY, button))) {
            screen.mouseReleased(mouseX, mouseY, button);
        }
    }

    public void mouseDrag(double mouseX, double mouseY, int button, double dragX, double dragY) {
        Screen screen = minecraft.screen;
        if (screen != null && !cancelled(new ScreenEvent.MouseDragged.Pre(screen, mouseX, mouseY, button, dragX, dragY))) {
            screen.mouseDragged(mouseX, mouseY, button, dragX, dragY);
        }
    }

    public void mouseScroll(double mouseX, double mouseY, double scrollX, double scrollY) {
        Screen screen = minecraft.screen;
        if (screen != null && !cancelled(new ScreenEvent.MouseScrolled.Pre(screen, mouseX, mouseY, scrollX, scrollY))) {
            screen.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
    }

    private static <E extends Event & ICancellableEvent> boolean cancelled(E event) {
        return NeoForge.EVENT_BUS.post(event).isCanceled();
    }

    /** Renders the open screen once with the mouse at (mouseX, mouseY); the returned GuiGraphics holds what it drew. */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (minecraft.screen != null) {
            minecraft.screen.mouseMoved(mouseX, mouseY);
            // The partial tick is always 0 here, where the game passes the fraction of the current
            // tick.
            minecraft.screen.render(graphics, mouseX, mouseY, 0);
        }
        return graphics;
    }

    /** A slot click in the client player's open menu, as the screen makes it (client menu, then the server's). */
    public void click(int slotId, int button, ClickType type) {
        minecraft.gameMode.handleInventoryMouseClick(player.containerMenu.containerId, slotId, button, type, player);
    }

    /** The client logs out: ClientPlayerNetworkEvent.LoggingOut, and the screen closes. */
    public void logout() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        // The level, players and game mode stay set after this, unlike a real disconnect, which
        // clears them.
        minecraft.setScreen(null);
    }

    // --- Accessors for runs and tests ---

    public Connection connection() {
        return connection;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public LocalPlayer player() {
        return player;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel serverLevel() {
        return serverLevel;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public ResourceManager resourceManager() {
        return resourceManager;
    }

    public ModContainer container(String modId) {
        return containers.get(modId);
    }

    public List<KeyMapping> keyMappings() {
        return keyMappings;
    }
}
