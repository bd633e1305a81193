// Stand-in for Minecraft's Player: profile, inventory, the inventory menu and the open menu.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final SimpleContainer enderChest = new SimpleContainer(27);
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, GameProfile gameProfile) {
        super(level, gameProfile.getId());
        this.gameProfile = gameProfile;
        this.inventoryMenu = new InventoryMenu(this.inventory, !level.isClientSide, this);
        this.containerMenu = this.inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public SimpleContainer getEnderChestInventory() {
        return enderChest;
    }

    @Override
    public EntityType<?> getType() {
        return EntityType.PLAYER;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(slotIndex(slot));
    }

    private int slotIndex(EquipmentSlot slot) {
        return switch (slot.getType()) {
            case HAND -> slot == EquipmentSlot.MAINHAND ? inventory.selected : Inventory.SLOT_OFFHAND;
            case HUMANOID_ARMOR -> Inventory.INVENTORY_SIZE + slot.getIndex();
        };
    }

    /** Throws the stack out at the player's feet; the server level keeps it in its dropped items. */
    public void drop(ItemStack stack, boolean retainOwnership) {
        // Only records the stack in the level; Minecraft makes an item entity of it, and
        // retainOwnership, ignored here, makes the player its thrower.
        if (!stack.isEmpty() && !level().isClientSide) {
            level().droppedItems.add(stack);
        }
    }

    public void closeContainer() {
        this.containerMenu = this.inventoryMenu;
    }
}
