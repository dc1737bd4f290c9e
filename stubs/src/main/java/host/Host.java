// Stand-in for the game and its loader (not Minecraft, not FML): boots the mod, runs an integrated server and client, and takes input.
package host;

import it.hurts.sskirillss.relics.Relics;
import it.hurts.sskirillss.relics.api.relics.IRelicItem;
import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class Host {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final List<ModContainer> mods = new ArrayList<>();
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final Minecraft mc = Minecraft.getInstance();

    public static Host boot() throws Exception {
        Host host = new Host();
        List<String> modIds = ModFiles.modIds();
        List<Class<?>> subscribers = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources(ModFiles.MODS_TOML))) {
            for (String name : classNames(url)) {
                ClassNode node = new ClassNode();
                try (InputStream in = ClassLoader.getSystemResourceAsStream(name)) { new ClassReader(in).accept(node, ClassReader.SKIP_CODE); }
                for (AnnotationNode a : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    String className = node.name.replace('/', '.');
                    if (a.desc.equals("Lnet/neoforged/fml/common/Mod;")) {
                        ModContainer container = new ModContainer((String) a.values.get(1));
                        host.mods.add(container);
                        Class.forName(className).getConstructor(IEventBus.class, ModContainer.class).newInstance(host.modBus, container);
                    } else if (a.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                        subscribers.add(Class.forName(className));
                    }
                }
            }
        }
        if (host.mods.size() != modIds.size()) throw new IllegalStateException("Mods declared " + modIds + ", @Mod classes found " + host.mods.size());
        for (Class<?> cls : subscribers) {
            EventBusSubscriber sub = cls.getAnnotation(EventBusSubscriber.class);
            if (Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) (sub.bus() == EventBusSubscriber.Bus.MOD ? host.modBus : NeoForge.EVENT_BUS).register(cls);
        }
        host.modBus.post(new RegisterEvent());
        host.modBus.post(new RegisterPayloadHandlersEvent());
        host.modBus.post(new RegisterKeyMappingsEvent());
        for (ModContainer mod : host.mods) mod.loadConfigs(Path.of("config"));
        ServerLifecycleHooks.setCurrentServer(host.server);
        return host;
    }

    private static List<String> classNames(URL modsToml) throws Exception {
        if (modsToml.getProtocol().equals("jar")) {
            try (var jar = ((JarURLConnection) modsToml.openConnection()).getJarFile()) {
                return jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class")).toList();
            }
        }
        Path root = new File(modsToml.toURI()).toPath().getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).filter(n -> n.endsWith(".class")).toList();
        }
    }

    public ServerPlayer join(boolean withClient) {
        ServerPlayer player = new ServerPlayer(level);
        server.getPlayerList().getPlayers().add(player);
        if (withClient) {
            mc.level = new ClientLevel(level);
            mc.player = new LocalPlayer(mc.level, player);
        }
        level.addFreshEntity(player);
        syncClient();
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        if (isLocal(player)) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            mc.player = null;
            mc.level = null;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().getPlayers().remove(player);
        level.removeEntity(player);
    }

    /**
     * Only posts ServerStoppingEvent and leaves the server running, unlike the game, which shuts
     * the server down.
     */
    public void stop() { NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server)); }

    public boolean isLocal(Player player) { return mc.player != null && mc.player.getUUID().equals(player.getUUID()); }

    public <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    public void place(Entity entity, double x, double y, double z, float yRot, float xRot) {
        for (Entity e : isLocalTwin(entity) ? List.of(entity, mc.player) : List.of(entity)) {
            e.setPos(x, y, z);
            e.setYRot(yRot);
            e.setXRot(xRot);
        }
    }

    private boolean isLocalTwin(Entity entity) { return entity instanceof Player p && isLocal(p); }

    public boolean equip(LivingEntity entity, String slot, ItemStack stack) { return curios(entity).equip(slot, stack); }

    private static ICuriosItemHandler curios(LivingEntity entity) { return CuriosApi.getCuriosInventory(entity).orElseThrow(); }

    public AbstractArrow shoot(ServerPlayer player, float speed) {
        AbstractArrow arrow = new AbstractArrow(player, new ItemStack(Items.ARROW));
        // The velocity is the view direction times speed with no random spread, unlike a bow shot
        // in the game, which adds inaccuracy.
        arrow.setDeltaMovement(player.getViewVector(1).scale(speed));
        level.addFreshEntity(arrow);
        return arrow;
    }

    /**
     * Runs in lockstep with no network: it copies the local player's position and rotation to its
     * server twin, runs one server tick, copies server state to the client, then posts the client
     * tick.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            LocalPlayer local = mc.player;
            if (local != null) {
                Player twin = server.getPlayerList().getPlayer(local.getUUID());
                twin.setPos(local.getX(), local.getY(), local.getZ());
                twin.setYRot(local.getYRot());
                twin.setXRot(local.getXRot());
            }
            for (ServerPlayer p : server.getPlayerList().getPlayers()) relicStacks(p).forEach(Relics::tick);
            server.tick();
            syncClient();
            if (mc.player != null && !mc.isPaused()) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    private static List<ItemStack> relicStacks(LivingEntity entity) {
        List<ItemStack> stacks = new ArrayList<>(List.of(entity.getMainHandItem(), entity.getOffhandItem()));
        stacks.addAll(curios(entity).getWorn().values());
        return stacks.stream().filter(s -> s.getItem() instanceof IRelicItem).toList();
    }

    /**
     * Overwrites the client's hand items, worn curios and effects with copies of the server's on
     * every call, where the game syncs them through packets.
     */
    private void syncClient() {
        LocalPlayer local = mc.player;
        if (local == null) return;
        ServerPlayer twin = server.getPlayerList().getPlayer(local.getUUID());
        for (ItemStack stack : relicStacks(twin)) ((IRelicItem) stack.getItem()).getRelicData(twin, stack);
        local.setItemInHand(true, twin.getMainHandItem().copy());
        local.setItemInHand(false, twin.getOffhandItem().copy());
        curios(local).getWorn().clear();
        curios(twin).getWorn().forEach((slot, stack) -> curios(local).getWorn().put(slot, stack.copy()));
        local.getActiveEffectsMap().clear();
        twin.getActiveEffectsMap().forEach((effect, instance) -> local.getActiveEffectsMap().put(effect, new MobEffectInstance(instance)));
    }

    public boolean activateRelic(ServerPlayer player, String abilityId) {
        List<ItemStack> server = relicStacks(player), client = isLocal(player) ? relicStacks(mc.player) : List.of();
        return !server.isEmpty() && Relics.activate(player, server.get(0), mc.player, client.isEmpty() ? ItemStack.EMPTY : client.get(0), abilityId);
    }

    public void key(String name, boolean down) { KeyMapping.ALL.get(name).setDown(down); }

    public InputEvent.MouseScrollingEvent scroll(double delta) { return NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta)); }

    public void moveMouse(double dx, double dy) {
        mc.mouseHandler.onMove(dx, dy);
        mc.mouseHandler.turnPlayer(0);
    }

    public float fov() { return NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(mc.player, mc.player.isScoping() ? 0.1f : 1.0f)).getNewFovModifier(); }

    /**
     * Posts only the crosshair and hotbar layer events without drawing any vanilla layer, and the
     * returned graphics holds the recorded blits.
     */
    public GuiGraphics renderGui(int width, int height) {
        GuiGraphics graphics = new GuiGraphics(width, height);
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(VanillaGuiLayers.CROSSHAIR, graphics));
        NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(VanillaGuiLayers.HOTBAR, graphics));
        return graphics;
    }
}
