// Stand-in for Apothic Attributes' modifier source: the item or effect an attribute modifier comes from.
package dev.shadowsoffire.apothic_attributes.client;

/** {@code order} sorts sources of one type, e.g. by equipment slot. */
public record ModifierSource<T>(ModifierSourceType<T> getType, T getData, int order)
        implements Comparable<ModifierSource<?>> {
    @Override
    public int compareTo(ModifierSource<?> other) {
        int byType = Integer.compare(getType.getPriority(), other.getType().getPriority());
        return byType != 0 ? byType : Integer.compare(order, other.order());
    }
}
