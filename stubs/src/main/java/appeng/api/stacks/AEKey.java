// Stand-in for AE2's AEKey: a kind of resource a network stores.
package appeng.api.stacks;

public abstract class AEKey {}
