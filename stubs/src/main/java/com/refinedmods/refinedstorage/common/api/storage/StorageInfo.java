// Stand-in for RS2's StorageInfo: the stored amount and the capacity.
package com.refinedmods.refinedstorage.common.api.storage;

public record StorageInfo(long stored, long capacity) {}
