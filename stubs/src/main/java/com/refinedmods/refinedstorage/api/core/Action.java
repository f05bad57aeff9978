// Stand-in for RS2's Action: whether a storage change is made or only simulated.
package com.refinedmods.refinedstorage.api.core;

public enum Action { SIMULATE, EXECUTE }
