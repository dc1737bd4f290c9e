// Stand-in for Minecraft's Registry (not the real class): ids to values, and tags loaded from data/<ns>/tags/<kind>/<path>.json.
package net.minecraft.core;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final String kind;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> keys = new HashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(String kind) { this.kind = kind; }

    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        keys.put(value, id);
        return value;
    }

    public ResourceLocation getKey(T value) { return keys.get(value); }
    public T get(ResourceLocation id) { return byId.get(id); }

    public Set<T> getTag(TagKey<T> tag) { return tags.computeIfAbsent(tag, this::loadTag); }

    private Set<T> loadTag(TagKey<T> tag) {
        Set<T> values = new HashSet<>();
        String path = "data/" + tag.location().getNamespace() + "/tags/" + kind + "/" + tag.location().getPath() + ".json";
        try {
            Enumeration<URL> files = ClassLoader.getSystemResources(path);
            while (files.hasMoreElements()) {
                try (var in = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    // Every entry is read as a plain id, unlike the game's tag loader, which also
                    // resolves "#" tag references and object entries with "id" and "required".
                    JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values")
                            .forEach(v -> values.add(get(ResourceLocation.parse(v.getAsString()))));
                }
            }
        } catch (Exception e) { throw new IllegalStateException(e); }
        return values;
    }
}
