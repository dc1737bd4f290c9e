// Stand-in for FML's mod file scan (not FML): the mod ids and mixin configs that the META-INF/neoforge.mods.toml files on the classpath declare.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ModFiles {
    public static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    public static List<String> modIds() { return values("[[mods]]", "modId"); }
    public static List<String> mixinConfigs() { return values("[[mixins]]", "config"); }

    /**
     * This is a line-by-line regex scan, not a TOML parser: a value counts only as a double-quoted
     * string on the key's own line inside the matching table, and any line starting with a bracket
     * ends that table.
     */
    private static List<String> values(String table, String key) {
        Pattern pattern = Pattern.compile(key + "\\s*=\\s*\"([^\"]+)\"");
        List<String> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources(MODS_TOML))) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    boolean inTable = false;
                    for (String line; (line = reader.readLine()) != null; ) {
                        line = line.trim();
                        if (line.startsWith("[")) inTable = line.equals(table);
                        Matcher m = pattern.matcher(line);
                        if (inTable && m.lookingAt()) found.add(m.group(1));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
