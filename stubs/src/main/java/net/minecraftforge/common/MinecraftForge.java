// Stand-in for Forge's MinecraftForge: the one event bus, laid anew by each server start.
package net.minecraftforge.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class MinecraftForge {
    public static EventBus EVENT_BUS = new EventBus();
}
