// Stand-in for RS2's Actor: who asks for a storage change.
package com.refinedmods.refinedstorage.api.storage;

public interface Actor {}
