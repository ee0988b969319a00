// Stand-in for Forge's player events: NameFormat lets handlers change a player's display name.
package net.minecraftforge.event.entity.player;

import cpw.mods.fml.common.eventhandler.Event;

import net.minecraft.entity.player.EntityPlayer;

public class PlayerEvent extends Event {

    public final EntityPlayer entityPlayer;

    private PlayerEvent(EntityPlayer player) {
        this.entityPlayer = player;
    }

    public static class NameFormat extends PlayerEvent {
        public String displayname;

        public NameFormat(EntityPlayer player, String username) {
            super(player);
            this.displayname = username;
        }
    }
}
