// Stand-in for JEI's runtime: finds @JeiPlugin plugins, keeps their registrations, runs transfers.
package mezz.jei.standin;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiClickableArea;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapedRecipe;

public final class JeiRuntime implements IGuiHandlerRegistration, IRecipeTransferRegistration, IRecipeTransferHandlerHelper {
    private static @Nullable List<Class<?>> pluginClasses;
    private static @Nullable JeiRuntime instance;
    private static boolean serverSupport;

    private final Map<Class<?>, IGuiContainerHandler<?>> guiHandlers = new LinkedHashMap<>();
    private final List<IRecipeTransferHandler<?, ?>> transferHandlers = new ArrayList<>();
    private final List<IModPlugin> plugins = new ArrayList<>();
    private List<RecipeType<?>> shownTypes = List.of();

    public record SlotView(RecipeIngredientRole getRole, List<ItemStack> stacks) implements IRecipeSlotView {
        @Override
        public Stream<ItemStack> getItemStacks() {
            return stacks.stream();
        }
    }

    public record SlotsView(List<IRecipeSlotView> getSlotViews) implements IRecipeSlotsView {
    }

    public record TransferError(IRecipeTransferError.Type getType, @Nullable Component getMessage) implements IRecipeTransferError {
    }

    /** Finds the plugins and lets each register, as JEI does when the world's data is ready. */
    public static JeiRuntime start() {
        JeiRuntime runtime = new JeiRuntime();
        for (Class<?> type : findPluginClasses()) {
            try {
                runtime.plugins.add((IModPlugin) type.getConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("JEI plugin " + type.getName() + " cannot be made", e);
            }
        }
        // Only the gui-handler and recipe-transfer registrations run here; JEI also calls each
        // plugin's other hooks, such as registerCategories and registerRecipes, and
        // onRuntimeAvailable once its runtime exists.
        runtime.plugins.forEach(plugin -> plugin.registerGuiHandlers(runtime));
        runtime.plugins.forEach(plugin -> plugin.registerRecipeTransferHandlers(runtime));
        instance = runtime;
        return runtime;
    }

    public static @Nullable JeiRuntime get() {
        return instance;
    }

    /** Whether the server side of JEI is there to move items; a test can turn it off. */
    public static void setServerSupport(boolean value) {
        serverSupport = value;
    }

    private static synchronized List<Class<?>> findPluginClasses() {
        if (pluginClasses != null) return pluginClasses;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Set<Path> roots = new LinkedHashSet<>();
        try {
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                roots.add(Path.of(entry).toAbsolutePath().normalize());
            }
            for (URL url : Collections.list(loader.getResources(""))) {
                if (url.getProtocol().equals("file")) roots.add(Path.of(url.toURI()).toAbsolutePath().normalize());
            }
            Map<String, Class<?>> found = new LinkedHashMap<>();
            for (Path root : roots) {
                // Roots that are not directories, such as jar files on the class path, are
                // skipped, so only plugins in class folders are found, whereas JEI takes
                // @JeiPlugin classes from the mod loader's annotation scan of every mod.
                if (!Files.isDirectory(root)) continue;
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                        // Cheap pre-check: the annotation's descriptor sits in the class file's constants.
                        if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lmezz/jei/api/JeiPlugin;")) continue;
                        String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                        Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
                        if (type.isAnnotationPresent(JeiPlugin.class) && IModPlugin.class.isAssignableFrom(type)) {
                            found.put(type.getName(), type);
                        }
                    }
                }
            }
            pluginClasses = List.copyOf(found.values());
            return pluginClasses;
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException("JEI plugin scan failed", e);
        }
    }

    public List<IModPlugin> getPlugins() {
        return plugins;
    }

    // --- gui handlers ---

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass, IGuiContainerHandler<T> handler) {
        guiHandlers.put(guiClass, handler);
    }

    @SuppressWarnings("unchecked")
    private List<IGuiContainerHandler<AbstractContainerScreen<?>>> handlersFor(AbstractContainerScreen<?> screen) {
        List<IGuiContainerHandler<AbstractContainerScreen<?>>> result = new ArrayList<>();
        guiHandlers.forEach((type, handler) -> {
            if (type.isInstance(screen)) result.add((IGuiContainerHandler<AbstractContainerScreen<?>>) handler);
        });
        return result;
    }

    /** The screen areas JEI keeps its overlay out of. */
    public List<Rect2i> getGuiExtraAreas(AbstractContainerScreen<?> screen) {
        List<Rect2i> areas = new ArrayList<>();
        handlersFor(screen).forEach(handler -> areas.addAll(handler.getGuiExtraAreas(screen)));
        return areas;
    }

    /** Clickable areas, relative to the GUI origin, under the given GUI-relative mouse position. */
    public List<IGuiClickableArea> getGuiClickableAreas(AbstractContainerScreen<?> screen, double guiMouseX, double guiMouseY) {
        List<IGuiClickableArea> areas = new ArrayList<>();
        handlersFor(screen).forEach(handler -> areas.addAll(handler.getGuiClickableAreas(screen, guiMouseX, guiMouseY)));
        return areas;
    }

    static boolean clickArea(AbstractContainerScreen<?> screen, double mouseX, double mouseY, int button) {
        if (instance == null || button != 0) return false;
        double x = mouseX - screen.getGuiLeft();
        double y = mouseY - screen.getGuiTop();
        for (IGuiClickableArea area : instance.getGuiClickableAreas(screen, x, y)) {
            if (area.getArea().contains((int) Math.floor(x), (int) Math.floor(y))) {
                // The clicked area's recipe types are only stored for getShownTypes; unlike JEI,
                // no recipe screen opens.
                area.onClick(types -> instance.shownTypes = List.copyOf(types));
                return true;
            }
        }
        return false;
    }

    /** The recipe types JEI's recipe screen was last asked to show. */
    public List<RecipeType<?>> getShownTypes() {
        return shownTypes;
    }

    // --- recipe transfer ---

    @Override
    public IRecipeTransferHandlerHelper getTransferHelper() {
        return this;
    }

    @Override
    public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(IRecipeTransferHandler<C, R> handler, RecipeType<R> recipeType) {
        // The recipeType argument is ignored, because transfer matches on the handler's own
        // getRecipeType, whereas JEI files the handler under the type given here.
        transferHandlers.add(handler);
    }

    /** The slots JEI shows for a crafting recipe: its inputs on a row-major 3x3 grid. */
    public static IRecipeSlotsView craftingSlots(RecipeHolder<?> recipe) {
        Recipe<?> value = recipe.value();
        List<Ingredient> ingredients = value.getIngredients();
        int n = ingredients.size();
        int width = value instanceof ShapedRecipe shaped ? shaped.getWidth() : n <= 1 ? 1 : n <= 4 ? 2 : 3;
        List<IRecipeSlotView> views = new ArrayList<>();
        // Only the nine input views are built, while JEI's crafting layout also has an output
        // slot; BasicTransfer keeps only INPUT views either way.
        for (int i = 0; i < 9; i++) {
            int x = i % 3, y = i / 3, index = y * width + x;
            List<ItemStack> stacks = x < width && index < n ? List.of(ingredients.get(index).getItems()) : List.of();
            views.add(new SlotView(RecipeIngredientRole.INPUT, stacks));
        }
        return new SlotsView(views);
    }

    /** What JEI's "+" button does for a recipe over the client's open menu; null when it can (or did) move. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public @Nullable IRecipeTransferError transfer(RecipeHolder<?> recipe, RecipeType<?> type, boolean maxTransfer, boolean doTransfer) {
        Player player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = player.containerMenu;
        for (IRecipeTransferHandler handler : transferHandlers) {
            if (handler.getRecipeType().equals(type) && handler.getContainerClass().isInstance(menu)) {
                return handler.transferRecipe(menu, recipe, craftingSlots(recipe), player, maxTransfer, doTransfer);
            }
        }
        return createInternalError();
    }

    @Override
    public <C extends AbstractContainerMenu, R> IRecipeTransferInfo<C, R> createBasicRecipeTransferInfo(
            Class<? extends C> containerClass, MenuType<C> menuType, RecipeType<R> recipeType,
            int recipeSlotStart, int recipeSlotCount, int inventorySlotStart, int inventorySlotCount) {
        return new BasicTransfer.Info<>(containerClass, menuType, recipeType, recipeSlotStart, recipeSlotCount,
            inventorySlotStart, inventorySlotCount);
    }

    @Override
    public <C extends AbstractContainerMenu, R> IRecipeTransferHandler<C, R> createUnregisteredRecipeTransferHandler(
            IRecipeTransferInfo<C, R> transferInfo) {
        return new BasicTransfer<>(transferInfo, this);
    }

    @Override
    public boolean recipeTransferHasServerSupport() {
        return serverSupport;
    }

    @Override
    public IRecipeTransferError createUserErrorWithTooltip(Component message) {
        return new TransferError(IRecipeTransferError.Type.USER_FACING, message);
    }

    @Override
    public IRecipeTransferError createInternalError() {
        return new TransferError(IRecipeTransferError.Type.INTERNAL, null);
    }

    @Override
    public IRecipeSlotsView createRecipeSlotsView(List<IRecipeSlotView> slotViews) {
        return new SlotsView(List.copyOf(slotViews));
    }
}
