// Stand-in for JEI's basic transfer handler: checks the ingredients, then has the server move them.
package mezz.jei.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.transfer.IRecipeTransferInfo;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

final class BasicTransfer<C extends AbstractContainerMenu, R> implements IRecipeTransferHandler<C, R> {
    private final IRecipeTransferInfo<C, R> info;
    private final IRecipeTransferHandlerHelper helper;

    record Info<C extends AbstractContainerMenu, R>(Class<? extends C> getContainerClass, MenuType<C> menuType,
            RecipeType<R> getRecipeType, int recipeStart, int recipeCount, int inventoryStart, int inventoryCount)
            implements IRecipeTransferInfo<C, R> {
        @Override
        public Optional<MenuType<C>> getMenuType() {
            return Optional.of(menuType);
        }

        @Override
        public List<Slot> getRecipeSlots(C container, R recipe) {
            return container.slots.subList(recipeStart, recipeStart + recipeCount);
        }

        @Override
        public List<Slot> getInventorySlots(C container, R recipe) {
            return container.slots.subList(inventoryStart, inventoryStart + inventoryCount);
        }
    }

    BasicTransfer(IRecipeTransferInfo<C, R> info, IRecipeTransferHandlerHelper helper) {
        this.info = info;
        this.helper = helper;
    }

    @Override
    public Class<? extends C> getContainerClass() {
        return info.getContainerClass();
    }

    @Override
    public Optional<MenuType<C>> getMenuType() {
        return info.getMenuType();
    }

    @Override
    public RecipeType<R> getRecipeType() {
        return info.getRecipeType();
    }

    @Override
    public @Nullable IRecipeTransferError transferRecipe(C container, R recipe, IRecipeSlotsView recipeSlots, Player player,
                                                         boolean maxTransfer, boolean doTransfer) {
        if (!helper.recipeTransferHasServerSupport()) {
            return helper.createUserErrorWithTooltip(Component.translatable("jei.tooltip.error.recipe.transfer.no.server"));
        }
        List<Slot> craftSlots = info.getRecipeSlots(container, recipe);
        List<Slot> inventorySlots = info.getInventorySlots(container, recipe);
        List<IRecipeSlotView> inputs = recipeSlots.getSlotViews(RecipeIngredientRole.INPUT);
        if (inputs.size() > craftSlots.size()) {
            return helper.createInternalError();
        }
        List<List<Item>> needs = new ArrayList<>();
        for (IRecipeSlotView view : inputs) {
            // Inputs are matched by Item alone, so stacks that differ only in their components
            // count as the same ingredient, whereas JEI tells them apart through its subtype
            // handling.
            needs.add(view.getItemStacks().filter(stack -> !stack.isEmpty()).map(ItemStack::getItem).distinct().toList());
        }
        if (plan(needs, available(craftSlots, inventorySlots), 1) == null) {
            // JEI's missing-items error also marks the recipe slots that lack an ingredient; this
            // one carries only the tooltip.
            return helper.createUserErrorWithTooltip(Component.translatable("jei.tooltip.error.recipe.transfer.missing"));
        }
        // Nothing checks that the grid's current contents will fit back into the inventory, which
        // JEI reports as a full-inventory error; on the server, move hands the leftovers to
        // placeItemBackInInventory.
        if (doTransfer) {
            PacketDistributor.sendToServer(new TransferPayload(container.containerId,
                craftSlots.stream().map(slot -> slot.index).toList(),
                inventorySlots.stream().map(slot -> slot.index).toList(), needs, maxTransfer));
        }
        return null;
    }

    static Map<Item, Integer> available(List<Slot> craftSlots, List<Slot> inventorySlots) {
        Map<Item, Integer> counts = new HashMap<>();
        for (List<Slot> slots : List.of(craftSlots, inventorySlots)) {
            for (Slot slot : slots) {
                ItemStack stack = slot.getItem();
                if (!stack.isEmpty()) counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
            }
        }
        return counts;
    }

    /** One item per slot (null for an empty slot) so that `sets` sets fit the counts and stack sizes; null if none. */
    static @Nullable List<Item> plan(List<List<Item>> needs, Map<Item, Integer> available, int sets) {
        Map<Item, Integer> left = new HashMap<>(available);
        List<Item> chosen = new ArrayList<>();
        for (List<Item> alternatives : needs) {
            Item pick = null;
            for (Item item : alternatives) {
                if (left.getOrDefault(item, 0) >= sets && new ItemStack(item).getMaxStackSize() >= sets) {
                    pick = item;
                    break;
                }
            }
            if (pick == null && !alternatives.isEmpty()) return null;
            if (pick != null) left.merge(pick, -sets, Integer::sum);
            chosen.add(pick);
        }
        return chosen;
    }

    /** The server's part: empties the grid, then fills it with one set, or as many as fit. */
    static void move(AbstractContainerMenu menu, Player player, List<Slot> craftSlots, List<Slot> inventorySlots,
                     List<List<Item>> needs, boolean maxTransfer) {
        Map<Item, Integer> available = available(craftSlots, inventorySlots);
        int sets = maxTransfer ? 64 : 1;
        List<Item> chosen = plan(needs, available, sets);
        while (chosen == null && sets > 1) {
            chosen = plan(needs, available, --sets);
        }
        if (chosen == null) return;
        List<ItemStack> pool = new ArrayList<>();
        for (Slot slot : craftSlots) {
            if (slot.hasItem()) pool.add(slot.remove(slot.getItem().getCount()));
        }
        for (int i = 0; i < chosen.size(); i++) {
            Item item = chosen.get(i);
            if (item == null) continue;
            ItemStack result = ItemStack.EMPTY;
            int missing = sets;
            List<ItemStack> sources = new ArrayList<>(pool);
            inventorySlots.forEach(slot -> sources.add(slot.getItem()));
            for (ItemStack source : sources) {
                if (missing == 0) break;
                if (source.isEmpty() || !source.is(item)) continue;
                int take = Math.min(missing, source.getCount());
                result = result.isEmpty() ? source.copyWithCount(take) : result.copyWithCount(result.getCount() + take);
                source.shrink(take);
                missing -= take;
            }
            craftSlots.get(i).set(result);
        }
        inventorySlots.forEach(Slot::setChanged);
        for (ItemStack rest : pool) {
            if (!rest.isEmpty()) player.getInventory().placeItemBackInInventory(rest);
        }
        menu.broadcastChanges();
    }
}
