package com.velvidor.reliquifiedspyglass.client;

import com.velvidor.reliquifiedspyglass.config.Config;
import com.velvidor.reliquifiedspyglass.network.payload.C2SLockOnTargetPayload;
import com.velvidor.reliquifiedspyglass.util.CrystalMarkHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "reliquified_spyglass", value = Dist.CLIENT)
public class ClientMarkHandler {
    private static int markedEntityId = -1; // The entity ID of the locked target (-1 if none)
    private static int remainingTicks = 0; // Number of ticks remaining for the marked target effect
    private static boolean markEnabled = true; // Whether the target lock-on ability is enabled

    // Exposed for rendering
    private static int currentAimEntityId = -1; // Entity ID currently being aimed at
    private static int currentLockTicks = 0; // Ticks spent aiming at this target before lock-on
    private static float currentLockProgress = 0.0f; // 0.0 to 1.0 progress of current lock-on

    public static boolean isMarkEnabled() {
        return markEnabled;
    }

    public static void setMarkEnabled(boolean enabled) {
        markEnabled = enabled;
    }

    public static int getMarkedEntityId() {
        return markedEntityId;
    }

    public static float getCurrentLockProgress() {
        return currentLockProgress;
    }

    public static int getCurrentAimEntityId() {
        return currentAimEntityId;
    }

    /**
     * An id of -1 also clears any aim in progress. Any other id leaves the current aim progress
     * untouched.
     */
    public static void setMarkedTarget(int entityId, int ticks) {
        markedEntityId = entityId;
        remainingTicks = ticks;
        if (entityId == -1) {
            currentLockTicks = 0;
            currentLockProgress = 0.0f;
            currentAimEntityId = -1;
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Resets every field, including markEnabled back to true, so no mark, progress or toggle
        // carries over to the next session.
        markedEntityId = -1;
        remainingTicks = 0;
        markEnabled = true;
        currentAimEntityId = -1;
        currentLockTicks = 0;
        currentLockProgress = 0.0f;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // While paused, both the mark countdown and the lock progress freeze.
        if (mc.player == null || mc.level == null || mc.isPaused()) {
            return;
        }

        // Decrement duration of marked entity
        if (markedEntityId != -1) {
            remainingTicks--;
            if (remainingTicks <= 0) {
                markedEntityId = -1;
                remainingTicks = 0;
            } else {
                var entity = mc.level.getEntity(markedEntityId);
                // Clears the mark only when the entity is loaded and dead. An unloaded (null)
                // entity keeps the mark until the timer runs out.
                if (entity instanceof LivingEntity living && !living.isAlive()) {
                    markedEntityId = -1;
                    remainingTicks = 0;
                }
            }
        }

        // Only compute lock-on when holding a valid ranged item and Crystal Mark is active
        if (!CrystalMarkHelper.isCrystalMarkActive(mc.player) || !CrystalMarkHelper.isHoldingValidRangedItem(mc.player)) {
            // Wind down the lock counter when Crystal Mark is inactive or no valid item is held
            if (currentLockTicks > 0) {
                // Drains two ticks per tick, while progress reads 0 so the bar stays hidden. The
                // aim id survives until the counter hits 0, so re-equipping quickly on the same
                // target resumes from the remaining ticks.
                currentLockTicks = Math.max(0, currentLockTicks - 2);
                currentLockProgress = 0.0f;
                if (currentLockTicks == 0) {
                    currentAimEntityId = -1;
                }
            } else {
                currentAimEntityId = -1;
                currentLockProgress = 0.0f;
            }
            return;
        }

        double maxDist = Config.CRYSTAL_MARK_MAX_DISTANCE.get();
        HitResult hit = CrystalMarkHelper.raycastEntity(mc.player, maxDist);

        double lockSeconds = CrystalMarkHelper.getLockTime(mc.player);
        // Converts seconds to ticks, with a floor of 10 ticks. For example, 1.0 s gives 20 ticks,
        // and 0.3 s still gives 10.
        int requiredTicks = (int) Math.max(10.0, lockSeconds * 20.0);

        // Dead entities and the player itself never count as a hit.
        if (hit instanceof EntityHitResult entityHit && entityHit.getEntity() instanceof LivingEntity living && living.isAlive() && living != mc.player) {
            int entityId = living.getId();
            
            // Already marked this exact target? Reset progress to 0 to prevent spam
            if (entityId == markedEntityId) {
                currentAimEntityId = entityId;
                currentLockTicks = 0;
                currentLockProgress = 0.0f;
                return;
            }

            if (entityId == currentAimEntityId) {
                // Continue tracking progress
                currentLockTicks++;
            } else {
                // Aiming at a new target, reset progress
                currentAimEntityId = entityId;
                currentLockTicks = 1;
            }

            // For example, 30 of 60 required ticks gives 0.5. The clamp keeps the value at or
            // below 1.0.
            currentLockProgress = Math.min(1.0f, (float) currentLockTicks / requiredTicks);

            if (currentLockTicks >= requiredTicks) {
                // Lock acquired! Reset counter and send server packet
                PacketDistributor.sendToServer(new C2SLockOnTargetPayload(entityId));
                
                // Optimistically set client-side state
                markedEntityId = entityId;
                // For example, the default 30 s gives 600 ticks.
                remainingTicks = (int) (Config.CRYSTAL_MARK_DURATION.get() * 20.0);
                
                // Reset progress
                currentLockTicks = 0;
                currentLockProgress = 0.0f;
                currentAimEntityId = entityId;
            }
        } else {
            // Gracefully transition progress down when raycast misses
            if (currentLockProgress > 0.0f) {
                double decayDuration = Config.CRYSTAL_MARK_LOCK_DECAY_TIME.get();
                // For example, 2.5 s gives 50 ticks, so progress drops by 0.02 per tick. The
                // 10-tick floor caps the drop at 0.1 per tick.
                float decayPerTick = (float) (1.0 / Math.max(10.0, decayDuration * 20.0));
                currentLockProgress = Math.max(0.0f, currentLockProgress - decayPerTick);
                // Ticks are rederived from the decayed fraction, so re-acquiring the same target
                // continues from there. For example, 0.5 × 60 gives 30.
                currentLockTicks = Math.round(currentLockProgress * requiredTicks);
                
                // The clamp above makes exactly 0.0 reachable, so this equality check does fire.
                if (currentLockProgress == 0.0f) {
                    currentAimEntityId = -1;
                    currentLockTicks = 0;
                }
            } else {
                currentAimEntityId = -1;
                currentLockTicks = 0;
                currentLockProgress = 0.0f;
            }
        }
    }
}
