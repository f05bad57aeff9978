// Stand-in for RS2's StorageContainerItem: an item an RS2 drive resolves to a storage.
package com.refinedmods.refinedstorage.common.api.storage;

import java.util.Optional;
import net.minecraft.world.item.ItemStack;

public interface StorageContainerItem {
    Optional<SerializableStorage> resolve(StorageRepository storageRepository, ItemStack stack);

    Optional<StorageInfo> getInfo(StorageRepository storageRepository, ItemStack stack);
}
