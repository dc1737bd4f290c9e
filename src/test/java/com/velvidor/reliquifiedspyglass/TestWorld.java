package com.velvidor.reliquifiedspyglass;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import host.Host;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.data.RelicData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Test setup: the mod booted once per test JVM (each test class runs in its own fork) in the
 * stand-in host, with a fresh world per test: one local player wearing a spyglass relic in a
 * Curios slot (stats at quality 1, so lock_time is 2.5 s), holding a bow, and a zombie 20 blocks
 * ahead in plain sight.
 */
public class TestWorld {
    public static final Path CONFIG = Path.of("config", ReliquifiedSpyglass.MODID + "-common.toml");
    private static Host booted;

    public final Host host;
    public final ServerPlayer player;
    public final ItemStack spyglass;
    public final RelicData relic;
    public final Zombie zombie;

    public static Host host() {
        try {
            if (booted == null) {
                Files.deleteIfExists(CONFIG); // every test JVM starts from the default config
                booted = Host.boot();
            }
            return booted;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public TestWorld(int relicLevel) {
        host = host();
        for (ServerPlayer p : List.copyOf(host.server.getPlayerList().getPlayers())) host.logout(p);
        host.stop();
        for (Entity e : entities(host)) host.level.removeEntity(e);
        host.level.sounds.clear();
        host.level.particles.clear();

        player = host.join(true);
        spyglass = new ItemStack(Items.SPYGLASS);
        host.equip(player, "charm", spyglass);
        player.setItemInHand(true, new ItemStack(Items.BOW));
        relic = ((IRelicItem) spyglass.getItem()).getRelicData(player, spyglass);
        relic.getLevelingData().setLevel(relicLevel);
        relic.getAbilitiesData().getAbilityData("zoom").getStatData("zoom").setQuality(1);
        relic.getAbilitiesData().getAbilityData("crystal_mark").getStatData("lock_time").setQuality(1);
        relic.getAbilitiesData().getAbilityData("crystal_mark").getStatData("damage_multiplier").setQuality(1);
        zombie = host.spawn(new Zombie(host.level), 0, 0, 20);
        host.tick(1);
    }

    public LocalPlayer local() {
        return host.mc.player;
    }

    private static List<Entity> entities(Host host) {
        List<Entity> list = new java.util.ArrayList<>();
        host.level.entities().forEach(list::add);
        return list;
    }

    /**
     * Writes one value into the config file and reloads it, as editing the file and restarting
     * would. Each test JVM starts again from the defaults.
     */
    public static void config(String section, String key, Object value) {
        host();
        CommentedConfig config = TomlFormat.newConfig();
        TomlFormat.instance().createParser().parse(CONFIG, config, ParsingMode.REPLACE, FileNotFoundAction.THROW_ERROR);
        config.set(List.of(section, key), value);
        TomlFormat.instance().createWriter().write(config, CONFIG, WritingMode.REPLACE);
        host().mods.get(0).loadConfigs(CONFIG.getParent());
    }
}
