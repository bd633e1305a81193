// Stand-in for Minecraft's Level: which side it is on, its registries, tick rate and the items dropped in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.TickRateManager;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;

public class Level {
    public final boolean isClientSide;
    /** Stacks players dropped, in order (the stand-in has no item entities). */
    public final List<ItemStack> droppedItems = new ArrayList<>();
    private final TickRateManager tickRateManager = new TickRateManager();
    private final RegistryAccess registryAccess;

    public Level(boolean isClientSide) {
        Bootstrap.bootStrap();
        this.isClientSide = isClientSide;
        this.registryAccess = RegistryAccess.of(DamageTypes.REGISTRY, BuiltInRegistries.ITEM,
                BuiltInRegistries.ATTRIBUTE, BuiltInRegistries.MOB_EFFECT, BuiltInRegistries.POTION);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public TickRateManager tickRateManager() {
        return tickRateManager;
    }
}
