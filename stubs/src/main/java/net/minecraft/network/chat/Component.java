// Stand-in for Minecraft's Component (not the real class): literal or translated text, resolved from the en_us.json files.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.ChatFormatting;

public class Component {
    private static Map<String, String> language;
    private final String text;
    private final boolean translate;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting style;

    private Component(String text, boolean translate) { this.text = text; this.translate = translate; }

    public static Component literal(String text) { return new Component(text, false); }
    public static Component translatable(String key) { return new Component(key, true); }

    /**
     * Replaces the single stored format, where the game merges the format into the component's
     * existing Style.
     */
    public Component withStyle(ChatFormatting style) { this.style = style; return this; }
    public Component append(Component sibling) { siblings.add(sibling); return this; }
    public ChatFormatting getStyle() { return style; }

    public String getString() {
        // Translated text is the raw en_us entry, with no arguments substituted.
        StringBuilder out = new StringBuilder(translate ? language().getOrDefault(text, text) : text);
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    /**
     * Only the en_us files of the listed mod ids are read, once, with no other language and no
     * resource-pack overrides as the game has.
     */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            for (String ns : host.ModFiles.modIds()) {
                try {
                    Enumeration<URL> files = ClassLoader.getSystemResources("assets/" + ns + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (var in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(in).getAsJsonObject().entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                } catch (Exception e) { throw new IllegalStateException(e); }
            }
        }
        return language;
    }

    @Override public String toString() { return getString(); }
}
