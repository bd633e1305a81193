// Stand-in for Apothic Attributes' main class: the tooltip flag its GUI formats values with.
package dev.shadowsoffire.apothic_attributes;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.TooltipFlag;

public final class ApothicAttributes {
    private ApothicAttributes() {
    }

    public static TooltipFlag getTooltipFlag() {
        return Minecraft.getInstance().options.advancedItemTooltips ? TooltipFlag.ADVANCED : TooltipFlag.NORMAL;
    }
}
