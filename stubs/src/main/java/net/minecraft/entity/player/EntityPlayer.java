// Stand-in for Minecraft's EntityPlayer with Forge's display name, which this stand-in works out anew at each use.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.command.ICommandSender;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class EntityPlayer implements ICommandSender {

    private final GameProfile profile;

    protected EntityPlayer(GameProfile profile) {
        this.profile = profile;
    }

    public String func_70005_c_() {
        return profile.getName();
    }

    public UUID func_110124_au() {
        return profile.getId();
    }

    public UUID getPersistentID() {
        return profile.getId();
    }

    public String getDisplayName() {
        PlayerEvent.NameFormat event = new PlayerEvent.NameFormat(this, func_70005_c_());
        MinecraftForge.EVENT_BUS.post(event);
        return event.displayname;
    }

    public void refreshDisplayName() {
        // Only runs the NameFormat handlers, since no name is kept; Forge stores the result.
        getDisplayName();
    }
}
