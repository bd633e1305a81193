// Stand-in for Apothic Attributes' attributes GUI: value colours and the modifier formula.
package dev.shadowsoffire.apothic_attributes.client;

import java.text.DecimalFormat;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;

public final class AttributesGui {
    private static final DecimalFormat FORMAT = new DecimalFormat("#.##");

    private AttributesGui() {
    }

    /** The attribute's good or bad colour when the value differs from the base, else the default. */
    public static int getValueColor(AttributeInstance inst, int defaultColor) {
        double value = inst.getValue(), base = inst.getBaseValue();
        if (value == base) return defaultColor;
        Integer color = inst.getAttribute().value().getStyle(value > base).getColor();
        return color != null ? color : defaultColor;
    }

    /**
     * "value = (base + a) × (1 + b) × c" from the summed ADD_VALUE amounts, the summed
     * ADD_MULTIPLIED_BASE amounts and the product of the ADD_MULTIPLIED_TOTAL factors, leaving out
     * parts that change nothing.
     */
    public static Component buildFormula(Component base, Component value, double[] numericValues, Attribute attr) {
        MutableComponent formula = Component.empty().append(value).append(" = ");
        boolean multiplied = numericValues[1] != 0 || numericValues[2] != 1;
        MutableComponent sum = Component.empty().append(base);
        if (numericValues[0] != 0) {
            sum.append(signed(numericValues[0], " + ", " - "));
        }
        formula.append(multiplied && numericValues[0] != 0 ? Component.literal("(").append(sum).append(")") : sum);
        if (numericValues[1] != 0) {
            formula.append(" × (1").append(signed(numericValues[1], " + ", " - ")).append(")");
        }
        if (numericValues[2] != 1) {
            formula.append(" × ").append(Component.literal(FORMAT.format(numericValues[2])).withStyle(ChatFormatting.BLUE));
        }
        return formula.withStyle(ChatFormatting.GRAY);
    }

    private static Component signed(double amount, String plus, String minus) {
        return Component.literal(amount > 0 ? plus : minus)
            .append(Component.literal(FORMAT.format(Math.abs(amount))).withStyle(amount > 0 ? ChatFormatting.BLUE : ChatFormatting.RED));
    }
}
