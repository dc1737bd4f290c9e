// Stand-in for Minecraft's KeyMapping (not the real class): a named key and whether it is held.
package net.minecraft.client;

import java.util.HashMap;
import java.util.Map;

public class KeyMapping {
    public static final Map<String, KeyMapping> ALL = new HashMap<>();
    private final String name, category;
    private final int key;
    private boolean down;

    public KeyMapping(String name, int key, String category) { this.name = name; this.key = key; this.category = category; }

    public String getName() { return name; }
    public String getCategory() { return category; }
    public boolean isDown() { return down; }
    public void setDown(boolean down) { this.down = down; }
}
