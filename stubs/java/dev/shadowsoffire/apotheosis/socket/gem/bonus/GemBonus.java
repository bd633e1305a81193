// Stand-in for Apotheosis' gem bonus: what a socketed gem does.
package dev.shadowsoffire.apotheosis.socket.gem.bonus;

public abstract class GemBonus {
}
