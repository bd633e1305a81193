// Stand-in for Accessories' SlotTypeReference: names a slot type.
package io.wispforest.accessories.api.slot;

public record SlotTypeReference(String slotName) {
}
