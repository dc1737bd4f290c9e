/*
 * Keeps a static, thread-safe set of player UUIDs flagged as scoping; setScoping adds or removes
 * an id, isScoping tests membership, and remove drops an id whatever its state.
 */
package com.velvidor.reliquifiedspyglass.util;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ScopingTracker {
    /**
     * Backed by ConcurrentHashMap, so adding a null UUID throws.
     */
    private static final Set<UUID> KEY_SCOPING_PLAYERS = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public static void setScoping(UUID playerUuid, boolean scoping) {
        if (scoping) {
            KEY_SCOPING_PLAYERS.add(playerUuid);
        } else {
            KEY_SCOPING_PLAYERS.remove(playerUuid);
        }
    }

    public static boolean isScoping(UUID playerUuid) {
        return KEY_SCOPING_PLAYERS.contains(playerUuid);
    }

    public static void remove(UUID playerUuid) {
        KEY_SCOPING_PLAYERS.remove(playerUuid);
    }
}
