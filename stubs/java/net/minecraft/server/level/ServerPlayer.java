// Stand-in for Minecraft's ServerPlayer: opens and closes menus on the server and hands the client half to the stand-in game.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import standin.StandInGame;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.inventoryMenu.setSynchronizer(() -> StandInGame.current().syncToClient(this.inventoryMenu));
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buf -> { });
    }

    /** Closes the open menu (the client's too, unless the provider says not to), creates the new one and opens it on the client. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != inventoryMenu) {
            if (provider.shouldTriggerClientSideContainerClosingOnOpen()) {
                closeContainer();
            } else {
                doCloseContainer();
            }
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraDataWriter.accept(extraData);
        containerMenu = menu;
        menu.setSynchronizer(() -> StandInGame.current().syncToClient(menu));
        StandInGame.current().openOnClient(menu.containerId, menu.getType(), provider.getDisplayName(), extraData);
        return OptionalInt.of(menu.containerId);
    }

    /** Closes the menu on the server and tells the client to close it. */
    @Override
    public void closeContainer() {
        StandInGame.current().closeContainerOnClient();
        doCloseContainer();
    }

    /** Closes the menu on the server only (the client closed it already, or gets a new one). */
    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** An effect added on the server is sent to the client player. */
    @Override
    public boolean addEffect(MobEffectInstance effect) {
        StandInGame.current().player().addEffect(new MobEffectInstance(effect.getEffect(), effect.getDuration(),
                effect.getAmplifier(), effect.isAmbient(), effect.isVisible()));
        return super.addEffect(effect);
    }

    @Override
    public boolean removeEffect(Holder<MobEffect> effect) {
        StandInGame.current().player().removeEffect(effect);
        return super.removeEffect(effect);
    }
}
