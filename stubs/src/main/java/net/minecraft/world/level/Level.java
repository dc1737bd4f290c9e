// Stand-in for Minecraft's Level (not the real class): entities, solid blocks, ray clips and recorded sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public final boolean isClientSide;
    protected final Set<BlockPos> solidBlocks;
    public final List<Sound> sounds = new ArrayList<>();

    protected Level(boolean isClientSide, Set<BlockPos> solidBlocks) { this.isClientSide = isClientSide; this.solidBlocks = solidBlocks; }

    public boolean isClientSide() { return isClientSide; }
    public java.util.Set<BlockPos> solidBlocks() { return solidBlocks; }
    public abstract Iterable<Entity> entities();
    public abstract Entity getEntity(int id);

    public void setBlock(BlockPos pos, boolean solid) {
        if (solid) solidBlocks.add(pos); else solidBlocks.remove(pos);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) found.add(e);
        }
        return found;
    }

    public HitResult clip(ClipContext ctx) {
        Vec3 best = null;
        for (BlockPos pos : solidBlocks) {
            // Each solid position is a full unit cube, and the block, fluid and entity settings of
            // the context are ignored, unlike the game, which clips against collision shapes.
            Vec3 hit = new AABB(pos.x(), pos.y(), pos.z(), pos.x() + 1, pos.y() + 1, pos.z() + 1).clip(ctx.from(), ctx.to()).orElse(null);
            if (hit != null && (best == null || hit.distanceToSqr(ctx.from()) < best.distanceToSqr(ctx.from()))) best = hit;
        }
        return best == null ? new BlockHitResult(ctx.to(), true) : new BlockHitResult(best, false);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Records the sound with no distance limit, while on the server the game sends it only to
        // players in range.
        sounds.add(new Sound(sound, source, new Vec3(x, y, z), volume, pitch, except, null));
    }

    public record Sound(SoundEvent sound, SoundSource source, Vec3 pos, float volume, float pitch, Player except, Player only) {
        public boolean heardBy(Player p) { return only != null ? only == p : except == null || !except.getUUID().equals(p.getUUID()); }
    }
}
