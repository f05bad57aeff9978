// Stand-in for RS2's StorageRepository: where a drive's storages live (not read here).
package com.refinedmods.refinedstorage.common.api.storage;

public interface StorageRepository {}
