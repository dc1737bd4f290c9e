/*
 * Answers whether an entity is scoping through a spyglass on the client. Remote entities are
 * tracked by ID in a shared set that setScoping, remove and clear maintain. The local player is
 * judged live from the spyglass key and curios instead, so set entries never decide the local
 * player's state.
 */
package com.velvidor.reliquifiedspyglass.client;

import com.velvidor.reliquifiedspyglass.ReliquifiedSpyglass;
import com.velvidor.reliquifiedspyglass.util.CurioUtil;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

public class ClientScopingTracker {
    /**
     * Concurrent set view backed by a ConcurrentHashMap; it holds IDs only, so an entry stays
     * until it is removed or the set is cleared.
     */
    private static final Set<Integer> SCOPING_ENTITY_IDS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static void setScoping(int entityId, boolean scoping) {
        if (scoping) {
            SCOPING_ENTITY_IDS.add(entityId);
        } else {
            SCOPING_ENTITY_IDS.remove(entityId);
        }
    }

    public static boolean isKeyScoping(Player player) {
        if (player == null) return false;
        if (player.isLocalPlayer()) {
            return ReliquifiedSpyglass.ClientGameEvents.isSpyglassKeyPressed() && CurioUtil.hasSpyglassInCurios(player);
        }
        return SCOPING_ENTITY_IDS.contains(player.getId());
    }

    public static boolean isScoping(LivingEntity entity) {
        if (entity == null) return false;
        if (entity instanceof Player player) {
            // Actively using a vanilla spyglass also counts, not just the key path, so a player
            // can scope without the curio.
            return isKeyScoping(player) || (player.isUsingItem() && player.getUseItem().is(Items.SPYGLASS));
        }
        return SCOPING_ENTITY_IDS.contains(entity.getId());
    }

    public static void remove(int entityId) {
        SCOPING_ENTITY_IDS.remove(entityId);
    }

    public static void clear() {
        SCOPING_ENTITY_IDS.clear();
    }
}
