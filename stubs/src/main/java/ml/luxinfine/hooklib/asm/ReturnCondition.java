// Replacement for the maker's hooklib: ALWAYS makes the hook's value the hooked method's result.
package ml.luxinfine.hooklib.asm;

public enum ReturnCondition { NEVER, ALWAYS }
