// Stand-in for Minecraft's AbstractTexture: a loaded texture; its filter setting has no effect here.
package net.minecraft.client.renderer.texture;

public class AbstractTexture {
    public void setFilter(boolean blur, boolean mipmap) {
    }
}
