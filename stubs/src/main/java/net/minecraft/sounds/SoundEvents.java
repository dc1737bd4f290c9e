// Stand-in for Minecraft's SoundEvents (not the real class): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_HIT = of("block.amethyst_block.hit");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = of("block.amethyst_block.chime");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = of("block.amethyst_block.resonate");
    public static final SoundEvent PLAYER_ATTACK_CRIT = of("entity.player.attack.crit");
    public static final SoundEvent SPYGLASS_USE = of("item.spyglass.use");
    public static final SoundEvent SPYGLASS_STOP_USING = of("item.spyglass.stop_using");

    /**
     * Nothing is registered here, unlike Minecraft, which registers each sound event.
     */
    private static SoundEvent of(String id) { return new SoundEvent(ResourceLocation.parse(id)); }
}
