// Stand-in for Minecraft's Player (not the real class): a living entity with messages and an attack cooldown.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    public final List<Message> messages = new ArrayList<>();
    private int attackStrengthTicker = 100;

    protected Player(Level level, int id, UUID uuid) { super(level, 0.6f, 1.8f, id, uuid); }

    public boolean isLocalPlayer() { return false; }
    public boolean isScoping() { return isUsingItem() && getUseItem().is(Items.SPYGLASS); }
    @Override public float getEyeHeight() { return 1.62f; }

    public void displayClientMessage(Component message, boolean overlay) { messages.add(new Message(message, overlay)); }
    public void sendSystemMessage(Component message) { displayClientMessage(message, false); }

    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }
    /**
     * Uses a fixed 12.5-tick recharge, while the game takes the delay from the player's attack
     * speed attribute.
     */
    public float getAttackStrengthScale(float partialTick) { return Math.min(1, (attackStrengthTicker + partialTick) / 12.5f); }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    public record Message(Component text, boolean overlay) {}
}
