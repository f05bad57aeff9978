// Stand-in for RS2's ResourceAmount: a resource and an amount.
package com.refinedmods.refinedstorage.api.resource;

public record ResourceAmount(ResourceKey resource, long amount) {}
