// Stand-in for Minecraft's ServerLevel (not the real class): the server's entities by id and UUID, ticking, and recorded particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    public final List<Particles> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server) { super(false, new HashSet<>()); this.server = server; }

    public MinecraftServer getServer() { return server; }
    @Override public Iterable<Entity> entities() { return entities.values(); }
    @Override public Entity getEntity(int id) { return entities.get(id); }
    public Entity getEntity(UUID uuid) {
        return entities.values().stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    /**
     * Always succeeds and ignores a cancelled join event, while the game can refuse the entity,
     * for example when that event is cancelled.
     */
    public boolean addFreshEntity(Entity entity) {
        entities.put(entity.getId(), entity);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity.getId()) == null) return;
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        Level client = Minecraft.getInstance().level; // the client's view loses it too, as the game's removal packet tells it
        if (client != null) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, client));
    }

    /**
     * Records the particles instead of sending them and returns count, while the game returns how
     * many players it sent them to.
     */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new Particles(type, new Vec3(x, y, z), count));
        return count;
    }

    public void tick() {
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved()) {
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
                entity.tick();
            }
            if (entity.isRemoved()) removeEntity(entity);
        }
    }

    public record Particles(ParticleOptions type, Vec3 pos, int count) {}
}
