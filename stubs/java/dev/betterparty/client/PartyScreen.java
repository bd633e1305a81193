// Stand-in for Better Party's party screen: lists the members of the last party sync.
package dev.betterparty.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PartyScreen extends Screen {
    /** The party members from the server's last sync. */
    public static List<String> members = List.of();

    public PartyScreen() {
        super(Component.translatable("better_party.screen.title"));
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.drawString(font, title, 8, 8, 0xFFFFFF, false);
        for (int i = 0; i < members.size(); i++) {
            guiGraphics.drawString(font, members.get(i), 8, 22 + i * 10, 0xFFFFFF, false);
        }
    }
}
