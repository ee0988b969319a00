// Stand-in for Minecraft's tab-list packet: a name shown (online) or taken off the list.
package net.minecraft.network.play.server;

import net.minecraft.network.Packet;

public class S38PacketPlayerListItem extends Packet {

    public String field_149126_a;
    public boolean field_149124_b;

    public S38PacketPlayerListItem(String name, boolean online, int ping) {
        field_149126_a = name;
        field_149124_b = online;
    }

    @Override
    public String toString() {
        return "tab " + (field_149124_b ? "+ " : "- ") + field_149126_a;
    }
}
