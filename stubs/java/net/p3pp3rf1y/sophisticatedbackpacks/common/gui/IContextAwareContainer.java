// Stand-in for Sophisticated Backpacks' IContextAwareContainer: marks its backpack menus.
package net.p3pp3rf1y.sophisticatedbackpacks.common.gui;

public interface IContextAwareContainer {
}
