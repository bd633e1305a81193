// Stand-in for Minecraft's Attribute (with NeoForge's extensions): default value, sentiment and value texts.
package net.minecraft.world.entity.ai.attributes;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.TooltipFlag;

public class Attribute {
    private static final DecimalFormat FORMAT = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private final String descriptionId;
    private final double defaultValue;
    private Sentiment sentiment = Sentiment.POSITIVE;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double sanitizeValue(double value) {
        return value;
    }

    public Attribute setSentiment(Sentiment sentiment) {
        this.sentiment = sentiment;
        return this;
    }

    /** The colour of a value that went up (positive true) or down. */
    public ChatFormatting getStyle(boolean positive) {
        return switch (sentiment) {
            case POSITIVE -> positive ? ChatFormatting.BLUE : ChatFormatting.RED;
            case NEGATIVE -> positive ? ChatFormatting.RED : ChatFormatting.BLUE;
            case NEUTRAL -> ChatFormatting.GRAY;
        };
    }

    /** The value as text; multiplying operations show a percentage. */
    public MutableComponent toValueComponent(@Nullable AttributeModifier.Operation op, double value, TooltipFlag flag) {
        boolean percent = op != null && op != AttributeModifier.Operation.ADD_VALUE;
        return Component.literal(percent ? FORMAT.format(value * 100) + "%" : FORMAT.format(value));
    }

    /** A modifier line such as "+2 Armor", coloured by its sentiment. */
    public MutableComponent toComponent(AttributeModifier modifier, TooltipFlag flag) {
        double amount = modifier.amount();
        // The sign and spacing are plain text here; Minecraft and NeoForge build this line from a
        // translation key.
        return Component.literal(amount >= 0 ? "+" : "-")
                .append(toValueComponent(modifier.operation(), Math.abs(amount), flag))
                .append(" ")
                .append(Component.translatable(descriptionId))
                .withStyle(getStyle(amount > 0));
    }

    public enum Sentiment {
        POSITIVE, NEUTRAL, NEGATIVE
    }
}
