// Stand-in for RS2's SerializableStorage: a storage that names its type.
package com.refinedmods.refinedstorage.common.api.storage;

import com.refinedmods.refinedstorage.api.storage.Storage;

public interface SerializableStorage extends Storage {
    StorageType getType();
}
