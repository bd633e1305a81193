/*
 * Builds the hover tooltip for one attribute of a player from Apothic Attributes data, and reports
 * which attributes are hidden and which have a dynamic base. tooltip first assembles plain lines
 * (name, optional description, and for non-dynamic attributes the current, base and range values),
 * wraps each to maxWidth, then, when any modifier has a nonzero amount, appends modifier rows
 * grouped by operation with their sources and a formula line. isDynamic decides both the name tag
 * and whether the formula shows real values or placeholder texts.
 */
package com.selberio.gearscope.compat.apothic;

import com.selberio.gearscope.client.attributes.AttributeSupport;
import com.selberio.gearscope.client.attributes.SimpleAttributeSupport;

import dev.shadowsoffire.apothic_attributes.ALConfig;
import dev.shadowsoffire.apothic_attributes.ApothicAttributes;
import dev.shadowsoffire.apothic_attributes.api.ALObjects;
import dev.shadowsoffire.apothic_attributes.client.AttributeModifierComponent;
import dev.shadowsoffire.apothic_attributes.client.AttributesGui;
import dev.shadowsoffire.apothic_attributes.client.ModifierSource;
import dev.shadowsoffire.apothic_attributes.client.ModifierSourceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

/**
 * The Apothic Attributes implementation, private to this package.
 */
final class ApothicAttributeSupport implements AttributeSupport {

    @Override
    public Set<ResourceLocation> hiddenAttributes() {
        return ALConfig.hiddenAttributes;
    }

    @Override
    public boolean isDynamic(AttributeInstance instance) {
        // An attribute counts as dynamic when its holder is in the dynamic base attributes tag.
        return instance.getAttribute().is(ALObjects.Tags.DYNAMIC_BASE_ATTRIBUTES);
    }

    @Override
    public List<ClientTooltipComponent> tooltip(Player player, AttributeInstance inst, Font font, int maxWidth) {
        Attribute attr = inst.getAttribute().value();
        boolean isDynamic = isDynamic(inst);
        // The advanced flag adds the registry id after the name and, when no description exists,
        // shows the raw description key.
        TooltipFlag flag = ApothicAttributes.getTooltipFlag();
        List<Component> list = new ArrayList<>();
        MutableComponent name = Component.translatable(attr.getDescriptionId()).withStyle(
                Style.EMPTY.withColor(ChatFormatting.GOLD).withUnderlined(true));
        if (isDynamic) {
            name.append(CommonComponents.SPACE);
            name.append(Component.translatable("apothic_attributes.gui.dynamic").withStyle(
                    Style.EMPTY.withColor(ChatFormatting.DARK_GRAY).withUnderlined(false)));
        }
        if (flag.isAdvanced()) {
            Style style = Style.EMPTY.withColor(ChatFormatting.DARK_GRAY).withUnderlined(false);
            name.append(Component.literal(" [" + BuiltInRegistries.ATTRIBUTE.getKey(attr) + "]").withStyle(style));
        }
        list.add(name);
        // The description key is the description id plus ".desc"; it is shown translated if the
        // language has it, as the raw key only in advanced mode, and otherwise not at all.
        String key = attr.getDescriptionId() + ".desc";
        if (I18n.exists(key)) {
            list.add(Component.translatable(key).withStyle(ChatFormatting.YELLOW, ChatFormatting.ITALIC));
        } else if (flag.isAdvanced()) {
            list.add(Component.literal(key).withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
        int color = AttributesGui.getValueColor(inst, ChatFormatting.GRAY.getColor());
        Component valueComp = attr.toValueComponent(null, inst.getValue(), flag).withColor(color);
        Component baseComp = attr.toValueComponent(null, inst.getBaseValue(), flag).withStyle(ChatFormatting.GRAY);
        // Dynamic attributes get no current, base or range lines; their base and value appear only
        // as placeholders in the formula.
        if (!isDynamic) {
            list.add(CommonComponents.EMPTY);
            list.add(Component.translatable("apothic_attributes.gui.current", valueComp).withStyle(ChatFormatting.GRAY));
            Component comp = Component.translatable("apothic_attributes.gui.base", baseComp).withStyle(ChatFormatting.GRAY);
            // A ranged attribute puts base, min and max on one line, joined by a dashed vertical
            // bar.
            if (attr instanceof RangedAttribute ranged) {
                Component min = Component.translatable("apothic_attributes.gui.min", attr.toValueComponent(null, ranged.getMinValue(), flag));
                Component max = Component.translatable("apothic_attributes.gui.max", attr.toValueComponent(null, ranged.getMaxValue(), flag));
                list.add(Component.translatable("%s \u2507 %s \u2507 %s", comp, min, max).withStyle(ChatFormatting.GRAY));
            } else {
                list.add(comp);
            }
        }
        // Each line is wrapped to the given width.
        List<ClientTooltipComponent> tooltip = new ArrayList<>();
        for (Component line : list) {
            SimpleAttributeSupport.addWrapped(line, font, maxWidth, tooltip);
        }

        // The modifier section appears only if at least one modifier has a nonzero amount;
        // otherwise a dynamic attribute gets a no-modifiers note and any other attribute gets
        // nothing more.
        if (inst.getModifiers().stream().anyMatch(modifier -> modifier.amount() != 0)) {
            SimpleAttributeSupport.addWrapped(CommonComponents.EMPTY, font, maxWidth, tooltip);
            SimpleAttributeSupport.addWrapped(
                    Component.translatable("apothic_attributes.gui.modifiers").withStyle(ChatFormatting.GOLD), font, maxWidth, tooltip);
            Map<ResourceLocation, ModifierSource<?>> modifiersToSources = new HashMap<>();
            // Maps each modifier id to the source that reported it, across every source type; if
            // two types report the same id, the later one wins.
            for (ModifierSourceType<?> type : ModifierSourceType.getTypes()) {
                type.extract(player, (modifier, source) -> {
                    modifiersToSources.put(modifier.id(), source);
                });
            }
            // One total per operation, indexed by ordinal, one slot for each of the three
            // Operation constants.
            double[] numericValues = new double[3];
            for (Operation op : Operation.values()) {
                // Additive operations start at 0 and sum, while ADD_MULTIPLIED_TOTAL starts at 1
                // and multiplies by one plus each amount; amounts 0.1 and 0.2 give 1 × 1.1 × 1.2 =
                // 1.32, while ADD_VALUE amounts 2 and 3 give 5.
                double baseValue = op == Operation.ADD_MULTIPLIED_TOTAL ? 1 : 0;
                // Copied into an ArrayList because Stream.toList gives an unmodifiable list and
                // the list is sorted below.
                List<AttributeModifier> modifiers = new ArrayList<>(inst.getModifiers().stream().filter(modifier -> modifier.operation() == op).toList());
                double opValue = modifiers.stream().mapToDouble(AttributeModifier::amount).reduce(baseValue,
                        (result, amount) -> op == Operation.ADD_MULTIPLIED_TOTAL ? result * (1 + amount) : result + amount);
                modifiers.sort(ModifierSourceType.compareBySource(modifiersToSources));
                for (AttributeModifier modifier : modifiers) {
                    // Zero-amount modifiers still count in opValue but get no row, since they add
                    // 0 or multiply by 1.
                    if (modifier.amount() != 0) {
                        Component comp = attr.toComponent(modifier, flag);
                        // The source is looked up by modifier id and is null when no source type
                        // reported that id.
                        tooltip.add(new AttributeModifierComponent(modifiersToSources.get(modifier.id()), comp, font, maxWidth));
                    }
                }
                numericValues[op.ordinal()] = opValue;
            }
            SimpleAttributeSupport.addWrapped(CommonComponents.EMPTY, font, maxWidth, tooltip);
            SimpleAttributeSupport.addWrapped(
                    Component.translatable("apothic_attributes.gui.formula").withStyle(ChatFormatting.GOLD), font, maxWidth, tooltip);
            // For a dynamic attribute the real base and value are swapped for translated
            // placeholder names before the formula is built from the three totals.
            baseComp = isDynamic ? Component.translatable("apothic_attributes.gui.formula.base") : baseComp;
            valueComp = isDynamic ? Component.translatable("apothic_attributes.gui.formula.value") : valueComp;
            SimpleAttributeSupport.addWrapped(AttributesGui.buildFormula(baseComp, valueComp, numericValues, attr), font, maxWidth, tooltip);
        } else if (isDynamic) {
            SimpleAttributeSupport.addWrapped(CommonComponents.EMPTY, font, maxWidth, tooltip);
            SimpleAttributeSupport.addWrapped(
                    Component.translatable("apothic_attributes.gui.no_modifiers").withStyle(ChatFormatting.GOLD), font, maxWidth, tooltip);
        }
        return tooltip;
    }
}
