// Stand-in for FML's ModConfig (not the real class): the config types a mod registers.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON }
}
