// Replacement for the maker's hooklib: a hook runs before the hooked method (HEAD) or after it (RETURN).
package ml.luxinfine.hooklib.asm;

public enum InjectionPoint { HEAD, RETURN }
