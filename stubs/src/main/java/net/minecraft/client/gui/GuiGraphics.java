// Stand-in for Minecraft's GuiGraphics (not the real class): records each blit, and reports a texture missing from the classpath.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private final int width, height;
    public final List<Blit> blits = new ArrayList<>();

    public GuiGraphics(int width, int height) { this.width = width; this.height = height; }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    /**
     * Records the blit and checks that the texture file exists instead of drawing it, which the
     * real GuiGraphics does.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
        boolean missing = ClassLoader.getSystemResource("assets/" + texture.getNamespace() + "/" + texture.getPath()) == null;
        if (missing) System.err.println("Missing texture: " + texture);
        blits.add(new Blit(texture, x, y, u, v, w, h, missing));
    }

    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, boolean missing) {}
}
