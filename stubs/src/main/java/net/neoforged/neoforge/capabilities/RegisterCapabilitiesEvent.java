// Stand-in for NeoForge's RegisterCapabilitiesEvent: hands block entity providers to their capability.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    private final List<String> registrations = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        capability.providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider);
        registrations.add(capability.name + " for " + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type));
    }

    /**
     * Not part of the game's event; this list only records what was registered.
     */
    public List<String> registrations() { return registrations; }
}
