// The run command of the stand-in host (not part of the game): boots the mod, lets one player aim a bow at a zombie for a few seconds, and prints what happened.
package host;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

public class Run {
    public static void main(String[] args) throws Exception {
        Host host = Host.boot();
        System.out.println("Mods: " + ModFiles.modIds() + ", payloads: " + PacketDistributor.registered().keySet().stream().map(t -> t.id().toString()).sorted().toList());
        ItemStack spyglass = new ItemStack(Items.SPYGLASS);
        System.out.println("Spyglass is a relic: " + (spyglass.getItem() instanceof IRelicItem) + ", abilities: "
                + ((IRelicItem) spyglass.getItem()).getDefaultRelicTemplate().getAbilities().getAbilities().keySet());

        ServerPlayer player = host.join(true);
        host.equip(player, "charm", spyglass);
        player.setItemInHand(true, new ItemStack(Items.BOW));
        RelicData relic = ((IRelicItem) spyglass.getItem()).getRelicData(player, spyglass);
        relic.getLevelingData().setLevel(10);
        Zombie zombie = host.spawn(new Zombie(host.level), 0, 0, 20);
        System.out.println("Player wears a spyglass at relic level 10 (rank " + relic.getLevelingData().getRank() + "), holds a bow, zombie 20 blocks ahead");

        // At 20 ticks per second, these 80 ticks are the 4 seconds of aiming that the next line
        // reports.
        host.tick(80);
        System.out.println("After 4 s of aiming: marked zombie glows on the client: " + host.mc.shouldEntityAppearGlowing(host.mc.level.getEntity(zombie.getId())));
        host.shoot(player, 3.0f);
        host.tick(20);
        System.out.println("Arrow shot: zombie health " + zombie.getHealth() + "/20, sounds " + host.level.sounds.stream().map(s -> s.sound().location().getPath()).toList());
        System.out.println("Relic experience gave level " + relic.getLevelingData().getLevel() + "; messages to the player: " + player.messages.stream().map(m -> m.text().getString()).toList());
        host.stop();
    }
}
