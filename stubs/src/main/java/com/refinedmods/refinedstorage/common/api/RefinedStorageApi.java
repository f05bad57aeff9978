// Stand-in for RS2's RefinedStorageApi: the item storage type.
package com.refinedmods.refinedstorage.common.api;

import com.refinedmods.refinedstorage.common.api.storage.StorageType;

public final class RefinedStorageApi {
    public static final RefinedStorageApi INSTANCE = new RefinedStorageApi();
    private final StorageType itemStorageType = new StorageType() {};

    public StorageType getItemStorageType() { return itemStorageType; }
}
