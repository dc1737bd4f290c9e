// Stand-in for Minecraft's BlockHitResult (not the real class): a hit on a solid block, or a miss.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final boolean miss;

    public BlockHitResult(Vec3 location, boolean miss) { super(location); this.miss = miss; }

    @Override public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
