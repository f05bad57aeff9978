// Stand-in for the game and its mod loader: starts the server, loads one @Mod class, posts the loading events and prints what came back.
package host;

import appeng.api.storage.StorageCells;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Launcher {
    public record Loaded(String modId, Map<ResourceLocation, List<ItemStack>> tabs) {}

    public static void main(String[] args) throws Exception {
        start(args[0], new HashMap<>());
    }

    public static Loaded start(String modClassName, Map<String, CompoundTag> save) throws Exception {
        MinecraftServer server = new MinecraftServer(save);
        // The server starts here before any mod is loaded, the reverse of the game, where mods
        // load before a server runs.
        server.start();
        // The bus logs through log4j, whose implementation the game ships; a plain logger does here
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        IEventBus bus = BusBuilder.builder().build();
        Class<?> modClass = Class.forName(modClassName);
        String modId = modClass.getAnnotation(Mod.class).value();
        // Only a public constructor taking just the bus is looked up, so a mod class whose
        // constructor also takes other parameters, which NeoForge accepts, fails here.
        modClass.getConstructor(IEventBus.class).newInstance(bus);
        List<Registry<?>> registries = List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.FLUID, BuiltInRegistries.ITEM,
                BuiltInRegistries.BLOCK_ENTITY_TYPE, BuiltInRegistries.MENU);
        // RegisterEvent goes out for these five registries alone, whereas NeoForge fires it for
        // every registry.
        for (Registry<?> registry : registries) bus.post(new RegisterEvent(registry));
        bus.post(new FMLCommonSetupEvent()).runEnqueuedWork();
        RegisterCapabilitiesEvent capabilities = bus.post(new RegisterCapabilitiesEvent());
        Map<ResourceLocation, List<ItemStack>> tabs = new LinkedHashMap<>();
        for (ResourceLocation tab : List.of(CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.FUNCTIONAL_BLOCKS)) {
            tabs.put(tab, bus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        }

        System.out.println("mod: " + modId);
        for (Registry<?> registry : registries) {
            for (ResourceLocation id : registry.keySet()) {
                if (id.namespace().equals(modId)) System.out.println("registered: " + id + " " + registry.get(id).getClass().getSimpleName());
            }
        }
        tabs.forEach((tab, items) -> System.out.println("tab " + tab + ": "
                + items.stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).toList()));
        StorageCells.getCellHandlers().forEach(handler -> System.out.println("cell handler: " + handler.getClass().getName()));
        capabilities.registrations().forEach(registration -> System.out.println("capability provider: " + registration));
        for (ResourceLocation id : BuiltInRegistries.MENU.keySet()) {
            var menu = BuiltInRegistries.MENU.get(id).create(0, new Player(new Level(true)).getInventory(), new FriendlyByteBuf());
            System.out.println("client menu " + id + ": " + menu.getClass().getSimpleName() + " with " + menu.slots.size() + " slots");
        }
        return new Loaded(modId, tabs);
    }
}
