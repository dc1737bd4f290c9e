// Stand-in for Minecraft's LivingEntity (not the real class): health, hands, item use, effects, line of sight and hurt().
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private float health = 20;
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY, useItem = ItemStack.EMPTY;
    protected HumanoidArm mainArm = HumanoidArm.RIGHT;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();

    protected LivingEntity(Level level, float width, float height) { super(level, width, height); }
    protected LivingEntity(Level level, float width, float height, int id, UUID uuid) { super(level, width, height, id, uuid); }

    public float getHealth() { return health; }
    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offHand; }
    public void setItemInHand(boolean main, ItemStack stack) { if (main) mainHand = stack; else offHand = stack; }
    public HumanoidArm getMainArm() { return mainArm; }
    public void setMainArm(HumanoidArm arm) { mainArm = arm; }

    public void startUsingItem(ItemStack stack) { useItem = stack; }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    /**
     * Any shield in use blocks, whatever the damage source or its direction, while the game blocks
     * only attacks from in front of the shield.
     */
    public boolean isDamageSourceBlocked(DamageSource source) { return useItem.is(Items.SHIELD); }

    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return effects; }
    /**
     * Always accepts the effect and replaces any instance of the same effect, whereas the game
     * merges the two and can refuse the effect.
     */
    public boolean addEffect(MobEffectInstance instance) { effects.put(instance.getEffect(), instance); return true; }

    public boolean hasLineOfSight(Entity other) {
        return level().clip(new ClipContext(getEyePosition(1), other.getEyePosition(1), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    public boolean hurt(DamageSource source, float amount) {
        if (!isAlive()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        if (isDamageSourceBlocked(source)) {
            LivingShieldBlockEvent block = NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(this, source, event.getAmount()));
            if (block.getBlocked()) return false;
        }
        // Takes the whole event amount off health with no armor, effects or hurt cooldown, unlike
        // the game, and health may go below zero.
        health -= event.getAmount();
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        for (MobEffectInstance instance : effects.values().toArray(MobEffectInstance[]::new)) {
            if (!instance.tick()) {
                effects.remove(instance.getEffect());
                NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, instance));
            }
        }
    }
}
