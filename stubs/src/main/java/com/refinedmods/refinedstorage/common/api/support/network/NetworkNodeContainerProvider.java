// Stand-in for RS2's NetworkNodeContainerProvider: a marker here, as RS2's network is not rebuilt.
package com.refinedmods.refinedstorage.common.api.support.network;

public interface NetworkNodeContainerProvider {}
