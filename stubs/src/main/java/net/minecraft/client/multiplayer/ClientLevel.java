// Stand-in for Minecraft's ClientLevel (not the real class): the client's view of the server level, with the local player in its twin's place.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) { super(true, server.solidBlocks()); this.server = server; }

    private Entity view(Entity e) {
        Entity local = Minecraft.getInstance().player;
        return local != null && e != null && e.getId() == local.getId() ? local : e;
    }

    @Override public Entity getEntity(int id) { return view(server.getEntity(id)); }

    @Override
    public Iterable<Entity> entities() {
        List<Entity> list = new ArrayList<>();
        server.entities().forEach(e -> list.add(view(e)));
        return list;
    }
}
