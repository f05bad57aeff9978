// Stand-in for RS2's ResourceKey: a kind of resource a network stores.
package com.refinedmods.refinedstorage.api.resource;

public interface ResourceKey {}
