package com.selberio.gearscope.client.resistances;

import com.selberio.gearscope.core.AccessorySlotSource;
import com.selberio.gearscope.core.GearscopeServices;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The computed resistance rows for a player, cached by a signature so the
 * lookups run again only when equipment, attributes or definitions change.
 */
public final class Resistances {

    /**
     * This order sets both the order of item sources in a row and the order they are hashed in the
     * signature.
     */
    private static final EquipmentSlot[] ITEM_SLOTS = {
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND,
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    /**
     * Locale.ROOT fixes '.' as the decimal separator whatever the game language is.
     */
    private static final DecimalFormat TOTAL_FORMAT =
            new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private static final DecimalFormat SOURCE_FORMAT =
            new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * Factors show two to three decimals. For example, 0.8 is shown as "0.80" and 0.875 as
     * "0.875".
     */
    private static final DecimalFormat FACTOR_FORMAT =
            new DecimalFormat("0.00#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    /**
     * Attribute values are shown with up to two decimals. For example, 2.0 is shown as "2" and 1.5
     * as "1.5".
     */
    private static final DecimalFormat VALUE_FORMAT =
            new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));

    public enum SourceKind { ITEM, ACCESSORY, ATTRIBUTE }

    /**
     * One contribution to a reduction. {@code factor} is the damage multiplier
     * (1.00 = no effect), {@code counted} whether it actually enters the total —
     * an accessory may contribute and still count for nothing.
     */
    public record Source(Component label, double factor, SourceKind kind, boolean counted) {}

    /** One resistance category with its stacked total and the feeding sources. */
    public record Row(ResistanceDefinitions.RowDefinition definition,
                      double reduction, List<Source> sources) {

        public Component name() { return Resistances.nameOf(definition); }

        /** The total in rounded thousandths — the unit it is displayed in. */
        public long displayed() { return Math.round(reduction * 1000); }
    }

    /** How a row is presented. {@link #GROUP} is a collapsed row standing for all its schools. */
    public enum Display { NORMAL, CHILD, GROUP, GROUP_HEADING }

    /**
     * A row positioned on screen. {@code members} is empty except for group rows,
     * whose tooltip needs to say which children they cover.
     */
    public record VisibleRow(Row row, Display display, List<Row> members,
                             @Nullable Row parent) {

        public boolean child() { return display == Display.CHILD; }

        /** False only for a {@link #GROUP_HEADING} row, which carries no value. */
        public boolean hasValue() { return display != Display.GROUP_HEADING; }
    }

    private static volatile ItemResistanceProvider itemProvider = ItemResistanceProvider.NONE;

    public static void setItemProvider(ItemResistanceProvider provider) {
        itemProvider = provider;
    }

    private Resistances() {}

    private static boolean hasItemProvider() {
        return itemProvider != ItemResistanceProvider.NONE;
    }

    private static volatile int generation;

    /** Drops the cached result by changing the signature. */
    public static void invalidate() {
        // The increment only needs to change the value so that the next signature differs.
        generation++;
    }

    @Nullable private static List<Row> cached;
    private static long cachedSignature;

    /** The root rows with their stacked values. */
    public static List<Row> rows(Player player) {
        long signature = signature(player);
        if (cached == null || signature != cachedSignature) {
            cached = compute(player);
            cachedSignature = signature;
        }
        return cached;
    }

    /**
     * Everything the panel draws, in panel order. A row renders while it has a
     * source (or always with {@code showZero}), or while one of its children is shown.
     *
     * Children are listed where their value differs from the parent's, or all of
     * them with {@code showAllSchools} while the parent is shown.
     */
    public static List<VisibleRow> visibleRows(List<Row> rows, boolean showZero,
                                               boolean showAllSchools) {
        Map<String, Row> byId = new HashMap<>();
        for (Row row : rows) byId.put(row.definition().id(), row);

        Map<String, ResistanceDefinitions.RowDefinition> groups = new HashMap<>();
        for (ResistanceDefinitions.RowDefinition definition :
                ResistancesLoader.definitions().rows()) {
            if (definition.group()) groups.put(definition.id(), definition);
        }

        List<VisibleRow> out = new ArrayList<>();
        for (ResistanceDefinitions.RowDefinition definition :
                ResistancesLoader.definitions().rows()) {
            if (definition.group()) {
                addGroup(out, definition, membersOf(rows, definition.id()),
                        showZero, showAllSchools);
                continue;
            }

            Row row = byId.get(definition.id());
            if (row == null) continue;

            // Rows whose parent exists are drawn under that parent instead.
            String parent = definition.parent();
            // A row with a parent is drawn on its own only if that parent is neither a computed
            // row nor a group. Groups never appear in rows, because compute() skips them, so they
            // are looked up in the definitions instead.
            boolean independent = parent == null
                    || (!byId.containsKey(parent) && !groups.containsKey(parent));
            if (!independent) continue;

            boolean rowHasValue = showZero || !row.sources().isEmpty();
            List<VisibleRow> childRows = new ArrayList<>();
            // Automatic members are reached only here and in addGroup, because the loop above
            // walks authored definitions only. membersOf finds them through their parent id.
            for (Row child : membersOf(rows, definition.id())) {
                // It differs from the parent at the displayed precision.
                boolean others = child.displayed() != row.displayed()
                        && (showZero || !child.sources().isEmpty());
                boolean allAgree = showAllSchools && rowHasValue;
                if (others || allAgree) {
                    childRows.add(new VisibleRow(child, Display.CHILD, List.of(), row));
                }
            }

            // A parent without a value is still drawn when a child is shown, so the child always
            // has a row above it.
            if (rowHasValue || !childRows.isEmpty()) {
                out.add(new VisibleRow(row, Display.NORMAL, List.of(), null));
            }
            out.addAll(childRows);
        }
        return out;
    }

    /** The rows whose parent is {@code parentId}, in the rows' own order. */
    private static List<Row> membersOf(List<Row> rows, String parentId) {
        List<Row> result = new ArrayList<>();
        for (Row row : rows) {
            if (parentId.equals(row.definition().parent())) result.add(row);
        }
        return result;
    }

    /** Adds a group, collapsed when all members agree, otherwise as a heading with its members. */
    private static void addGroup(List<VisibleRow> out, ResistanceDefinitions.RowDefinition group,
                                 List<Row> members, boolean showZero, boolean showAllSchools) {
        if (members.isEmpty()) return;

        boolean agree = true;
        boolean anySource = false;
        for (Row member : members) {
            // Agreement compares each member with the first, at displayed precision, so
            // differences below a thousandth still collapse. Members with and without sources
            // never agree.
            agree &= member.displayed() == members.get(0).displayed()
                    && member.sources().isEmpty() == members.get(0).sources().isEmpty();
            anySource |= !member.sources().isEmpty();
        }

        // Collapsed: one row for all schools.
        if (agree && !showAllSchools) {
            if (showZero || anySource) {
                Row first = members.get(0);
                // The collapsed row takes the first member's value and sources. This holds only
                // because all members display the same value and all or none have sources.
                out.add(new VisibleRow(
                        new Row(group, first.reduction(), first.sources()),
                        Display.GROUP, List.copyOf(members), null));
            }
            return;
        }

        // Expanded: a heading without a value, followed by the schools.
        Row heading = new Row(group, 0, List.of());
        List<VisibleRow> childRows = new ArrayList<>();
        for (Row member : members) {
            if (showZero || !member.sources().isEmpty()) {
                childRows.add(new VisibleRow(member, Display.CHILD, List.of(), heading));
            }
        }
        if (!childRows.isEmpty()) {
            out.add(new VisibleRow(heading, Display.GROUP_HEADING, List.copyOf(members), null));
            out.addAll(childRows);
        }
    }

    /**
     * Every attribute id that {@link #rows} can read: the declared sources, plus the
     * spell-power attributes when a spell-power resistance is declared.
     */
    public static Set<ResourceLocation> sourceAttributeIds() {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        for (ResistanceDefinitions.AttributeSource source :
                ResistancesLoader.definitions().attributeSources()) {
            // Attributes that are not registered are skipped, and so are their spell-power
            // additions. The LinkedHashSet keeps declaration order and drops duplicates.
            if (!BuiltInRegistries.ATTRIBUTE.containsKey(source.attribute())) continue;
            ids.add(source.attribute());
            if (source.type() == ResistanceDefinitions.SourceType.SPELL_POWER_RESISTANCE) {
                for (SpellPowerBridge.Entry entry : SpellPowerBridge.entries()) {
                    // A bridged attribute without a registry key is left out.
                    entry.attribute().unwrapKey().ifPresent(key -> ids.add(key.location()));
                }
            }
        }
        return ids;
    }

    /**
     * Any change that can alter the rows must feed this hash, or rows() keeps returning the old
     * list. The definitions object and the player and level are mixed in by identity, so a reload
     * or a new player or world changes the hash. The language code is included because names and
     * labels are resolved through I18n. Each part is folded in as hash * 31 + value.
     */
    private static long signature(Player player) {
        ResistanceDefinitions definitions = ResistancesLoader.definitions();
        long hash = System.identityHashCode(definitions);
        hash = hash * 31 + generation;
        hash = hash * 31 + Minecraft.getInstance().options.languageCode.hashCode();
        hash = hash * 31 + System.identityHashCode(player);
        hash = hash * 31 + System.identityHashCode(player.level());
        // Items and accessories are hashed only while a provider is set, matching compute(), which
        // is the only place that reads them through the provider.
        if (hasItemProvider()) {
            for (EquipmentSlot slot : ITEM_SLOTS) {
                hash = hash * 31 + ItemStack.hashItemAndComponents(player.getItemBySlot(slot));
            }
            // Equipped accessories feed the item sources too.
            if (definitions.accessorySlots() != ResistanceDefinitions.AccessorySlots.IGNORE) {
                for (AccessorySlotSource.EquippedAccessory acc :
                        GearscopeServices.slotSource().equippedAccessories(player)) {
                    hash = hash * 31 + acc.slotTranslationKey().hashCode();
                    hash = hash * 31 + ItemStack.hashItemAndComponents(acc.stack());
                }
            }
        }
        for (ResistanceDefinitions.AttributeSource source : definitions.attributeSources()) {
            // A missing attribute reads as NaN, and Double.hashCode(NaN) is always the same, so an
            // absent attribute gives a stable contribution.
            hash = hash * 31 + Double.hashCode(attributeValue(player, source.attribute()));
            // The spell-power factor depends on every bridged attribute.
            if (source.type() == ResistanceDefinitions.SourceType.SPELL_POWER_RESISTANCE) {
                for (SpellPowerBridge.Entry entry : SpellPowerBridge.entries()) {
                    AttributeInstance instance = player.getAttribute(entry.attribute());
                    hash = hash * 31 + (instance != null ? Double.hashCode(instance.getValue()) : 0);
                }
            }
        }
        return hash;
    }

    // A missing attribute or instance reads as NaN.
    private static double attributeValue(Player player, ResourceLocation id) {
        Optional<Holder.Reference<Attribute>> holder = BuiltInRegistries.ATTRIBUTE.getHolder(id);
        if (holder.isEmpty()) return Double.NaN;
        AttributeInstance instance = player.getAttribute(holder.get());
        return instance != null ? instance.getValue() : Double.NaN;
    }

    /**
     * Expands each group's {@code childrenFromTag} into a row per damage type in
     * that tag, sorted by name.
     *
     * Authored rows win over the tag — a damage type already listed is skipped.
     * A group's {@code exclude} keeps a tag member out.
     */
    private static List<ResistanceDefinitions.RowDefinition> automaticMembers(
            List<ResistanceDefinitions.RowDefinition> definitions, Registry<DamageType> damageTypes) {
        // listed and ids are shared across all groups. The first group in definition order claims
        // a damage type, so it never appears twice. Each automatic id is also kept distinct from
        // every authored id and from the automatic ids made earlier.
        Set<ResourceLocation> listed = new HashSet<>();
        Set<String> ids = new HashSet<>();
        for (ResistanceDefinitions.RowDefinition definition : definitions) {
            ids.add(definition.id());
            if (definition.damageType() != null) listed.add(definition.damageType());
        }

        List<ResistanceDefinitions.RowDefinition> members = new ArrayList<>();
        for (ResistanceDefinitions.RowDefinition group : definitions) {
            if (!group.group() || group.childrenFromTag() == null) continue;

            Optional<HolderSet.Named<DamageType>> tag = damageTypes.getTag(
                    TagKey.create(Registries.DAMAGE_TYPE, group.childrenFromTag()));
            // A missing tag adds no members.
            if (tag.isEmpty()) continue;

            List<ResistanceDefinitions.RowDefinition> addition = new ArrayList<>();
            for (Holder<DamageType> holder : tag.get()) {
                ResourceLocation id = holder.unwrapKey()
                        .map(ResourceKey::location).orElse(null);
                if (id == null || listed.contains(id) || group.exclude().contains(id)) continue;

                listed.add(id);
                String rowId = automaticId(id, ids);
                ids.add(rowId);
                String nameKey = ResistanceDefinitions.defaultNameKey(rowId);
                addition.add(new ResistanceDefinitions.RowDefinition(rowId, id,
                        group.order(), group.id(), nameKey, nameKey + ".desc", false,
                        ResistanceDefinitions.schoolIcon(id), null, List.of(), automaticName(id)));
            }
            // Sorting happens per group only, so each group's members stay together, in definition
            // order of the groups.
            addition.sort(Comparator.comparing(row -> nameOf(row).getString()));
            members.addAll(addition);
        }
        return members;
    }

    /** The plain path where it is free, otherwise a prefixed id. */
    private static String automaticId(ResourceLocation type, Set<String> taken) {
        String path = type.getPath();
        // Avoid the ids of the built-in top-level rows.
        Set<String> rootIds = new HashSet<>();
        for (ResistanceDefinitions.RowDefinition row : ResistanceDefinitions.DEFAULT.rows()) {
            if (row.parent() == null) rootIds.add(row.id());
        }
        // For a type spell_power:x whose path x is taken, the id becomes spell_x. If spell_x is
        // also taken, or the namespace differs, it becomes namespace_path.
        if (!taken.contains(path) && !rootIds.contains(path)) return path;

        String prefixed = "spell_" + path;
        if (type.getNamespace().equals("spell_power") && !taken.contains(prefixed)) return prefixed;
        return type.getNamespace() + "_" + path;
    }

    /**
     * The school's name taken from its attribute's name with the spell-power suffix
     * stripped; the suffix is read from the current language, falling back to
     * "Spell Power". Without such an attribute name, the path in words.
     */
    private static String automaticName(ResourceLocation type) {
        String path = type.getPath();
        String attributeKey = "attribute.name." + type.getNamespace() + "." + path;
        if (I18n.exists(attributeKey)) {
            String full = I18n.get(attributeKey);
            String suffix = I18n.exists("attribute.name.spell_power.generic")
                    ? I18n.get("attribute.name.spell_power.generic")
                    : "Spell Power";
            // Requiring full to be longer than the suffix keeps a name that is only the suffix
            // from being stripped to nothing. Trailing spaces and hyphens are then removed, so
            // "Fire Spell Power" or "Fire - Spell Power" gives "Fire".
            if (!suffix.isEmpty() && full.endsWith(suffix) && full.length() > suffix.length()) {
                String stripped = full.substring(0, full.length() - suffix.length())
                        .replaceAll("[\\s\\-]+$", "");
                if (!stripped.isEmpty()) return stripped;
            }
        }
        // This fallback turns the path into words with the first letter capitalised, so
        // arcane_fire becomes "Arcane fire".
        String words = path.replace('_', ' ');
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /** The translated name if the key exists, otherwise the automatic name or the id. */
    static Component nameOf(ResistanceDefinitions.RowDefinition row) {
        // An existing translation key always wins over the automatic name.
        if (I18n.exists(row.nameKey())) return Component.translatable(row.nameKey());
        return Component.literal(row.autoName() != null ? row.autoName() : row.id());
    }

    private static List<Row> compute(Player player) {
        ResistanceDefinitions definitions = ResistancesLoader.definitions();
        Optional<? extends Registry<DamageType>> damageTypeRegistry =
                player.level().registryAccess().registry(Registries.DAMAGE_TYPE);
        // Without a damage-type registry there is nothing to resolve, so the result is an empty
        // list. That empty list is cached like any other.
        if (damageTypeRegistry.isEmpty()) return List.of();

        // Accessories are read only with an item provider and unless they are ignored.
        List<AccessorySlotSource.EquippedAccessory> accessories =
                hasItemProvider() && definitions.accessorySlots() != ResistanceDefinitions.AccessorySlots.IGNORE
                        ? GearscopeServices.slotSource().equippedAccessories(player)
                        : List.of();
        // Accessory sources enter the total only in COUNT mode.
        boolean countAccessories = definitions.accessorySlots() == ResistanceDefinitions.AccessorySlots.COUNT;
        List<Row> rows = new ArrayList<>();
        // Authored rows plus the automatic members of tag-backed groups.
        List<ResistanceDefinitions.RowDefinition> all = new ArrayList<>(definitions.rows());
        all.addAll(automaticMembers(definitions.rows(), damageTypeRegistry.get()));
        for (ResistanceDefinitions.RowDefinition definition : all) {
            // A group stands for its members and has no value of its own.
            if (definition.group()) continue;

            Optional<Holder.Reference<DamageType>> damageType = damageTypeRegistry.get()
                    .getHolder(ResourceKey.create(Registries.DAMAGE_TYPE, definition.damageType()));
            // A definition whose damage type is not registered in this level produces no row at
            // all.
            if (damageType.isEmpty()) continue;
            // A single DamageSource per row is what the item providers and the attribute tag
            // checks test against.
            DamageSource damageSource = new DamageSource(damageType.get());

            List<Source> sources = new ArrayList<>();
            for (EquipmentSlot slot : ITEM_SLOTS) {
                ItemStack stack = player.getItemBySlot(slot);
                if (stack.isEmpty()) continue;
                Component slotName = Component.translatable("gearscope.resist.slot." + slot.getName());
                // Item sources are always counted. Only accessory sources depend on COUNT mode.
                itemProvider.collect(stack, damageSource, player, (item, factor) ->
                        sources.add(new Source(Component.translatable("gearscope.resist.tooltip.item_source",
                                slotName, item), factor, SourceKind.ITEM, true)));
            }
            for (AccessorySlotSource.EquippedAccessory accessory : accessories) {
                Component slotName = Component.translatable(accessory.slotTranslationKey());
                itemProvider.collect(accessory.stack(), damageSource, player, (item, factor) ->
                        sources.add(new Source(Component.translatable("gearscope.resist.tooltip.item_source",
                                slotName, item), factor,
                                SourceKind.ACCESSORY, countAccessories)));
            }
            addAttributeSources(player, definitions.attributeSources(), damageSource, sources);

            // Counted factors multiply, and the reduction is 1 minus their product. For example,
            // factors 0.8 and 0.5 give 0.4, so the reduction is 0.6. With no counted source the
            // product stays 1.0 and the reduction is 0.
            double reduction = 1.0;
            for (Source source : sources) if (source.counted()) reduction *= source.factor();
            rows.add(new Row(definition, 1.0 - reduction, List.copyOf(sources)));
        }
        return List.copyOf(rows);
    }

    private static void addAttributeSources(Player player,
                                            List<ResistanceDefinitions.AttributeSource> definitions,
                                            DamageSource damageSource, List<Source> sources) {
        boolean spellPowerDone = false;
        for (ResistanceDefinitions.AttributeSource definition : definitions) {
            Optional<Holder.Reference<Attribute>> holder = BuiltInRegistries.ATTRIBUTE.getHolder(definition.attribute());
            if (holder.isEmpty()) continue;

            switch (definition.type()) {
                case MULTIPLIER -> {
                    AttributeInstance instance = player.getAttribute(holder.get());
                    if (instance == null) break;
                    TagKey<DamageType> tag = definition.damageTag() == null ? null
                            : TagKey.create(Registries.DAMAGE_TYPE, definition.damageTag());
                    // With a damage tag set, the multiplier applies only to damage types in that
                    // tag. Without one, it applies to every row.
                    if (tag != null && !damageSource.is(tag)) break;
                    // The factor is clamped at 0 so it can never add damage. The label shows the
                    // raw unclamped value.
                    double factor = Math.max(0.0, instance.getValue());
                    // A factor of exactly 1 changes nothing and is not listed.
                    if (factor == 1.0) break;
                    sources.add(new Source(attributeLabel(holder.get(), instance.getValue()),
                            factor, SourceKind.ATTRIBUTE, true));
                }

                case SPELL_ENGINE_DAMAGE_TAKEN -> {
                    AttributeInstance instance = player.getAttribute(holder.get());
                    double base = holder.get().value().getDefaultValue();
                    if (instance == null || base == 0) break;
                    // The factor is relative to the attribute's default value. For example, a
                    // default of 100 and a value of 80 give 0.8, which is a 20 % reduction. A
                    // default of 0 is skipped to avoid dividing by zero.
                    double factor = Math.max(0.0, instance.getValue() / base);
                    // A factor of exactly 1 changes nothing and is not listed.
                    if (factor == 1.0) break;
                    sources.add(new Source(Component.translatable("gearscope.resist.tooltip.all_damage",
                            attributeLabel(holder.get(), instance.getValue())), factor, SourceKind.ATTRIBUTE, true));
                }

                case SPELL_POWER_RESISTANCE -> {
                    // Only the first SPELL_POWER_RESISTANCE source is applied. Later ones are
                    // skipped even if they name another attribute, so the bridged factor is never
                    // multiplied in twice.
                    if (spellPowerDone) break;
                    spellPowerDone = true;
                    double factor = SpellPowerBridge.factor(player, damageSource);
                    if (factor == 1.0) break;
                    List<Component> parts = new ArrayList<>();
                    for (SpellPowerBridge.Entry entry : SpellPowerBridge.entries()) {
                        // getAttribute, not getAttributeValue: an entry the player
                        // does not have is not an entry with value zero.
                        AttributeInstance instance = player.getAttribute(entry.attribute());
                        if (instance != null && damageSource.is(entry.damageTypes())) {
                            parts.add(attributeLabel(entry.attribute(), instance.getValue()));
                        }
                    }
                    // Name the matching entries; without any, the declared attribute.
                    Component label = parts.isEmpty()
                            ? attributeLabel(holder.get(), attributeValue(player, definition.attribute()))
                            : joined(parts);
                    sources.add(new Source(label, factor, SourceKind.ATTRIBUTE, true));
                }
            }
        }
    }

    /** An attribute's name followed by its value. */
    private static Component attributeLabel(Holder<Attribute> attribute, double value) {
        return Component.translatable(attribute.value().getDescriptionId())
                .append(" " + VALUE_FORMAT.format(value));
    }

    private static Component joined(List<Component> parts) {
        MutableComponent result = Component.empty();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) result.append(", ");
            result.append(parts.get(i));
        }
        return result;
    }

    /** The total exactly as the bar shows it. */
    public static String totalText(double reduction) {
        // Rounding to thousandths first keeps the text consistent with Row.displayed(). For
        // example, 0.1234 becomes 123, then 12.3, and is shown as "12.3 %".
        return TOTAL_FORMAT.format(Math.round(reduction * 1000) / 10.0) + " %";
    }

    /** A per-source value with at most one decimal. */
    private static String sourceText(double reduction) {
        // Same rounding as totalText, but a trailing zero is dropped, so 0.25 is shown as "25 %".
        return SOURCE_FORMAT.format(Math.round(reduction * 1000) / 10.0) + " %";
    }

    /**
     * The tooltip of one on-screen row: a title with the value (except for a group
     * heading), the description, the members a group covers, and for rows with a
     * value the individual sources and how they multiply.
     */
    public static List<Component> tooltip(VisibleRow visible,
                                          AttributesInResists attributesMode,
                                          int betterColor, int worseColor) {
        Row row = visible.row();
        List<Component> lines = new ArrayList<>();

        if (visible.hasValue()) {
            Component value = colored(totalText(row.reduction()), row.reduction(),
                    betterColor, worseColor);
            // Children of a group heading receive the heading as their parent, so their title
            // names the group.
            lines.add(visible.parent() != null
                    ? Component.translatable("gearscope.resist.tooltip.title_child",
                        visible.parent().name(), row.name(), value)
                    : Component.translatable("gearscope.resist.tooltip.title", row.name(), value));
        }

        // Automatic rows have no desc key of their own, so use a generic one with the name.
        String descKey = row.definition().descKey();
        // A desc key that exists wins. Otherwise only automatic rows get the generic description,
        // and authored rows without one get none.
        if (I18n.exists(descKey)) {
            lines.add(Component.translatable(descKey).withStyle(ChatFormatting.GRAY));
        } else if (row.definition().automatic()) {
            lines.add(Component.translatable("gearscope.resist.school.desc", row.name())
                    .withStyle(ChatFormatting.GRAY));
        }

        // Name the members a group row covers.
        if (!visible.members().isEmpty()) {
            List<Component> names = new ArrayList<>();
            for (Row member : visible.members()) names.add(member.name());
            lines.add(Component.translatable("gearscope.resist.tooltip.applies_to",
                    joined(names)).withStyle(ChatFormatting.GRAY));
        }

        // A group heading stops here, with title-less name lines only and no source lines.
        if (!visible.hasValue()) return lines;

        List<Source> shownSources = new ArrayList<>();
        double folded = 1.0;
        boolean hasFolded = false;
        boolean apotheosis = false;
        List<Double> factors = new ArrayList<>();
        for (Source source : row.sources()) {
            // The formula lists counted factors only, including attributes folded away in OFF
            // mode. Uncounted accessory sources are shown in the list but kept out of the formula.
            if (source.counted()) factors.add(source.factor());
            // Any item or accessory source adds the bypass note at the end.
            if (source.kind() != SourceKind.ATTRIBUTE) apotheosis = true;
            if (source.kind() == SourceKind.ATTRIBUTE && attributesMode == AttributesInResists.OFF) {
                folded *= source.factor();
                hasFolded = true;
            } else {
                shownSources.add(source);
            }
        }

        // The no_sources line is added only when the row has no sources at all. Rows whose sources
        // are all folded still show the folded attributes line.
        if (row.sources().isEmpty())
            lines.add(Component.translatable("gearscope.resist.tooltip.no_sources").withStyle(ChatFormatting.GRAY));

        for (Source source : shownSources) {
            double r = 1.0 - source.factor();
            if (source.counted()) {
                lines.add(Component.literal(" ").append(source.label()).append(": ")
                        .append(colored(sourceText(r), r, betterColor, worseColor)));
            } else {
                // A source that is not counted is shown in gray with its would-be value and no
                // colour, so it does not read as part of the total.
                lines.add(Component.literal(" ").append(source.label()).append(": " + sourceText(r) + " ")
                        .append(Component.translatable("gearscope.resist.tooltip.no_effect_in_accessory_slots"))
                        .withStyle(ChatFormatting.GRAY));
            }
        }
        if (hasFolded) {
            double r = 1.0 - folded;
            lines.add(Component.literal(" ").append(Component.translatable("gearscope.resist.tooltip.attributes"))
                    .append(": ").append(colored(sourceText(r), r, betterColor, worseColor)));
        }

        // Reduction is 1 - product(1 - r_i): resistances multiply. Only worth
        // the formula when at least two sources multiply.
        if (factors.size() >= 2) {
            // For example, factors 0.8 and 0.5 render as "1 - (0.80 × 0.50)".
            StringBuilder formula = new StringBuilder("1 - (");
            for (int i = 0; i < factors.size(); i++) {
                if (i > 0) formula.append(" × ");
                formula.append(FACTOR_FORMAT.format(factors.get(i)));
            }
            formula.append(')');
            lines.add(Component.translatable("gearscope.resist.tooltip.multiply").withStyle(ChatFormatting.GRAY));
            lines.add(Component.literal(" " + formula).withStyle(ChatFormatting.GRAY));
        }
        if (apotheosis)
            lines.add(Component.translatable("gearscope.resist.tooltip.bypass").withStyle(ChatFormatting.GRAY));
        return lines;
    }

    private static Component colored(String text, double reduction, int betterColor, int worseColor) {
        MutableComponent component = Component.literal(text);
        // Color by the rounded value, so one that displays as 0 stays uncolored.
        long rounded = Math.round(reduction * 1000);
        // Masking drops the alpha byte and keeps only RGB. For example, a reduction of 0.0004
        // rounds to 0 and stays uncoloured.
        if (rounded > 0) component.withColor(betterColor & 0xFFFFFF);
        else if (rounded < 0) component.withColor(worseColor & 0xFFFFFF);
        return component;
    }

    static Component translatedOr(String key, String fallback) {
        return I18n.exists(key) ? Component.translatable(key) : Component.literal(fallback);
    }
}
