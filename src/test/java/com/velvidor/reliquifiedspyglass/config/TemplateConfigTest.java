package com.velvidor.reliquifiedspyglass.config;

import static org.junit.jupiter.api.Assertions.*;

import com.velvidor.reliquifiedspyglass.TestWorld;
import com.velvidor.reliquifiedspyglass.util.ConfigFallbackNotifier;

import host.Host;

import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import it.hurts.sskirillss.relics.api.relics.RelicTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilitiesTemplate;
import it.hurts.sskirillss.relics.api.relics.abilities.AbilityTemplate;
import it.hurts.sskirillss.relics.api.relics.data.*;
import it.hurts.sskirillss.relics.items.relics.base.data.RelicStorage;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingTemplate;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TemplateConfigTest {
    static final IRelicItem SPYGLASS = (IRelicItem) Items.SPYGLASS;
    static final String MSG = "[Reliquified Spyglass] Config not loaded, using built-in default values.";

    @Test
    @Order(1) // before the boot loads the config
    void templateBuiltBeforeTheConfigFallsBackAndNotifiesThrottled() throws Exception {
        var err = System.err;
        var log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        Host pre = new Host();
        var player = pre.join(true);

        // no server yet: built-in defaults, notice in the local chat
        assertEquals(3.5, stat(SPYGLASS.getDefaultRelicTemplate(), "lock_time", 0, 0));
        assertEquals(List.of(MSG), texts(pre.mc.player));
        // a server runs, but within 10 s: logged only
        ServerLifecycleHooks.setCurrentServer(pre.server);
        rebuild();
        assertTrue(player.messages.isEmpty());
        // 10 s later: to every player
        Field last = ConfigFallbackNotifier.class.getDeclaredField("lastWarnTime");
        last.setAccessible(true);
        last.setLong(null, last.getLong(null) - 10_000);
        rebuild();
        assertEquals(List.of(MSG), texts(player));
        assertEquals(1, pre.mc.player.messages.size());
        System.setErr(err);
        assertEquals(3, log.toString().split("fallback triggered", -1).length - 1);

        ConfigFallbackNotifier.warnPlayerIfFallback(player);
        assertEquals(2, player.messages.size());
        TestWorld.host();
        ConfigFallbackNotifier.warnPlayerIfFallback(player);
        assertEquals(2, player.messages.size());
    }

    @Test
    void templateFromTheConfigFileLevelsUpAndUnlocks() {
        TestWorld.host();
        TestWorld.config("Crystal Mark Ability", "lock_time_quality_0", 5.0);
        RelicTemplate t = SPYGLASS.getDefaultRelicTemplate();
        assertSame(t, RelicStorage.RELIC_TEMPLATES.get(SPYGLASS));
        assertEquals(List.of("zoom", "crystal_vision", "crystal_mark"), ids(t));
        assertEquals(1.5, stat(t, "zoom", 0, 0));
        assertEquals(10.0, stat(t, "zoom", 0, 5));
        assertEquals(5.0, stat(t, "lock_time", 0, 0));
        assertEquals(2.5, stat(t, "lock_time", 1, 0));
        assertEquals(1.0, stat(t, "lock_time", 1, 5));
        assertEquals(1.25, stat(t, "damage_multiplier", 0, 0));
        assertEquals(1.75, stat(t, "damage_multiplier", 1, 0));
        assertEquals(2.5, stat(t, "damage_multiplier", 1, 5));

        RelicData relic = new RelicData(t);
        LevelingData leveling = relic.getLevelingData();
        AbilityData vision = relic.getAbilitiesData().getAbilityData("crystal_vision"),
                mark = relic.getAbilitiesData().getAbilityData("crystal_mark");
        leveling.addExperience("zoom", "scoping", 50);
        assertEquals(1, leveling.getLevel());
        assertFalse(vision.isUnlocked());
        leveling.addExperience("crystal_vision", "reveal", 700); // 750 in all: level 5
        assertEquals(1, leveling.getRank());
        assertTrue(vision.isUnlocked() && vision.isEnoughRank());
        assertFalse(mark.isEnoughRank() || vision.getRankModifierData("clarity").isEnabled());
        leveling.addExperience("crystal_mark", "lock_on", 1000);
        leveling.addExperience("crystal_mark", "sniper_hit", 1000); // level 10
        assertEquals(2, leveling.getRank());
        assertTrue(mark.isUnlocked() && mark.isEnoughRank() && vision.getRankModifierData("clarity").isEnabled());
    }

    @Test
    void cachedAndSetTemplatesMergeTheAbilitiesAndNullRebuilds() {
        TestWorld.host();
        RelicTemplate own = RelicTemplate.builder()
                .abilities(AbilitiesTemplate.builder().ability(AbilityTemplate.builder("other").build()).build())
                .leveling(LevelingTemplate.builder().initialCost(7).build()).build();
        List<String> merged = List.of("other", "zoom", "crystal_vision", "crystal_mark");

        RelicStorage.RELIC_TEMPLATES.put(SPYGLASS, own);
        RelicTemplate t = SPYGLASS.getDefaultRelicTemplate();
        assertEquals(merged, ids(t));
        assertEquals(50, t.getLeveling().getCost(0));

        SPYGLASS.setDefaultRelicTemplate(own);
        assertEquals(merged, ids(RelicStorage.RELIC_TEMPLATES.get(SPYGLASS)));

        SPYGLASS.setDefaultRelicTemplate(null);
        assertNull(RelicStorage.RELIC_TEMPLATES.get(SPYGLASS));
        assertEquals(List.of("zoom", "crystal_vision", "crystal_mark"), ids(SPYGLASS.getDefaultRelicTemplate()));
    }

    @Test
    void configFileHasDefaultsAndOutOfRangeFallsBack() throws Exception {
        TestWorld.host();
        String file = Files.readString(TestWorld.CONFIG);
        for (String s : List.of("Crystal Vision Ability", "Crystal Mark Ability", "Experience & Leveling"))
            assertTrue(file.contains("[\"" + s + "\"]"));
        TestWorld.config("Crystal Mark Ability", "max_distance", 40.0);
        assertEquals(40.0, Config.CRYSTAL_MARK_MAX_DISTANCE.get());
        TestWorld.config("Crystal Mark Ability", "max_distance", 300.0);
        assertEquals(96.0, Config.CRYSTAL_MARK_MAX_DISTANCE.get());
        assertTrue(Files.readString(TestWorld.CONFIG).contains("max_distance = 96.0"));
    }

    static void rebuild() {
        RelicStorage.RELIC_TEMPLATES.clear();
        SPYGLASS.getDefaultRelicTemplate();
    }

    static double stat(RelicTemplate t, String stat, double quality, int level) {
        AbilityData a = new RelicData(t).getAbilitiesData().getAbilityData(stat.equals("zoom") ? stat : "crystal_mark");
        a.setLevel(level);
        a.getStatData(stat).setQuality(quality);
        return a.getStatData(stat).getValue();
    }

    static List<String> ids(RelicTemplate t) {
        return List.copyOf(t.getAbilities().getAbilities().keySet());
    }

    static List<String> texts(Player p) {
        return p.messages.stream().map(m -> m.text().getString()).toList();
    }
}
