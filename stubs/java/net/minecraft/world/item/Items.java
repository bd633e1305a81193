// Stand-in for Minecraft's Items: the vanilla items the mod, its data and the tests name, registered.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Registers only a handful of vanilla items under the default namespace, unlike Minecraft's full
 * list, and no durability is set for the sword, armor or shield here, while in Minecraft they wear
 * out.
 */
public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item OAK_LOG = register("oak_log", new Item.Properties());
    public static final Item OAK_PLANKS = register("oak_planks", new Item.Properties());
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item CRAFTING_TABLE = register("crafting_table", new Item.Properties());
    public static final Item CHEST = register("chest", new Item.Properties());
    public static final Item ENDER_CHEST = register("ender_chest", new Item.Properties());
    public static final Item SHULKER_BOX = register("shulker_box", new Item.Properties().stacksTo(1));
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item.Properties());
    public static final Item TNT = register("tnt", new Item.Properties());
    public static final Item LIGHTNING_ROD = register("lightning_rod", new Item.Properties());
    public static final Item FEATHER = register("feather", new Item.Properties());
    public static final Item BARRIER = register("barrier", new Item.Properties());
    public static final Item POTION = register("potion", new PotionItem(new Item.Properties().stacksTo(1)));
    public static final Item SHIELD = register("shield", new Item.Properties().stacksTo(1).equipment(EquipmentSlot.OFFHAND));
    public static final Item IRON_SWORD = register("iron_sword", new Item.Properties().stacksTo(1)
            .attribute(Attributes.ATTACK_DAMAGE, modifier("base_attack_damage", 5, Operation.ADD_VALUE))
            .attribute(Attributes.ATTACK_SPEED, modifier("base_attack_speed", -2.4, Operation.ADD_VALUE)));
    public static final Item IRON_HELMET = armor("iron_helmet", EquipmentSlot.HEAD, 2);
    public static final Item IRON_CHESTPLATE = armor("iron_chestplate", EquipmentSlot.CHEST, 6);
    public static final Item IRON_LEGGINGS = armor("iron_leggings", EquipmentSlot.LEGS, 5);
    public static final Item IRON_BOOTS = armor("iron_boots", EquipmentSlot.FEET, 2);

    private Items() {
    }

    private static Item armor(String name, EquipmentSlot slot, double armor) {
        return register(name, new Item.Properties().stacksTo(1).equipment(slot)
                .attribute(Attributes.ARMOR, modifier("armor." + slot.getName(), armor, Operation.ADD_VALUE)));
    }

    private static AttributeModifier modifier(String id, double amount, Operation operation) {
        return new AttributeModifier(ResourceLocation.withDefaultNamespace(id), amount, operation);
    }

    private static Item register(String name, Item.Properties properties) {
        return register(name, new Item(properties));
    }

    private static Item register(String name, Item item) {
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), item).value();
    }
}
