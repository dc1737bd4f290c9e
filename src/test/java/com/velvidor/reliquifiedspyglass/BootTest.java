package com.velvidor.reliquifiedspyglass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvidor.reliquifiedspyglass.client.ClientMarkHandler;
import com.velvidor.reliquifiedspyglass.config.Config;
import com.velvidor.reliquifiedspyglass.init.ModEffects;
import com.velvidor.reliquifiedspyglass.network.payload.S2CSyncMarkPayload;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class BootTest {

    @Test
    void bootRegistersEverythingAndAppliesTheMixins() throws Exception {
        TestWorld world = new TestWorld(0);

        assertEquals(6, PacketDistributor.registered().size());
        assertEquals(ModEffects.CRYSTAL_VISION.get(), ModEffects.CRYSTAL_VISION.value());
        assertTrue(ModDataComponents.CRYSTAL_MARK_ENABLED.get().isPersistent());
        assertTrue(Config.SPEC.isLoaded());
        assertTrue(Files.readString(TestWorld.CONFIG).contains("max_distance = 96.0"));

        ItemStack spyglass = new ItemStack(Items.SPYGLASS);
        assertTrue(spyglass.getItem() instanceof IRelicItem);
        assertEquals(List.of("zoom", "crystal_vision", "crystal_mark"),
                List.copyOf(((IRelicItem) spyglass.getItem()).getDefaultRelicTemplate().getAbilities().getAbilities().keySet()));

        // MinecraftMixin: a mark sent by the server makes the entity glow on the client.
        PacketDistributor.sendToPlayer(world.player, new S2CSyncMarkPayload(world.zombie.getId(), 600));
        assertEquals(world.zombie.getId(), ClientMarkHandler.getMarkedEntityId());
        assertTrue(world.host.mc.shouldEntityAppearGlowing(world.zombie));

        // MouseHandlerMixin: accumulated movement is scaled by the zoom multiplier while zooming.
        world.host.key("key.reliquified_spyglass.zoom", true);
        world.host.tick(1);
        world.host.moveMouse(8, 0);
        assertEquals(8 * ReliquifiedSpyglass.ClientGameEvents.currentScrollZoomMultiplier, world.local().getYRot(), 1e-4);
        assertTrue(ReliquifiedSpyglass.ClientGameEvents.currentScrollZoomMultiplier < 1.0);
    }
}
