// Stand-in for RS2's StorageType: the kind of resource a storage holds.
package com.refinedmods.refinedstorage.common.api.storage;

public interface StorageType {}
