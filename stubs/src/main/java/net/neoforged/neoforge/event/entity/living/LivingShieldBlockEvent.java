// Stand-in for NeoForge's LivingShieldBlockEvent (not the real class): a hit met a raised shield.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;

public class LivingShieldBlockEvent extends Event {
    private final LivingEntity entity;
    private final DamageSource source;
    private boolean blocked = true;

    /**
     * The amount argument is dropped, unlike NeoForge's event, which keeps it as the blocked
     * damage.
     */
    public LivingShieldBlockEvent(LivingEntity entity, DamageSource source, float amount) { this.entity = entity; this.source = source; }

    public LivingEntity getEntity() { return entity; }
    public DamageSource getDamageSource() { return source; }
    public boolean getBlocked() { return blocked; }
    public void setBlocked(boolean blocked) { this.blocked = blocked; }
}
