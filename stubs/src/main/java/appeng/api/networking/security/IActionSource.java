// Stand-in for AE2's IActionSource: who asks for a storage change.
package appeng.api.networking.security;

public interface IActionSource {}
