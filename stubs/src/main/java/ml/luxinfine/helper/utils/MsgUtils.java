// Replacement for the maker's helper library: sends a message, translated through the loaded lang files when it is
// a key, with its arguments formatted in.
package ml.luxinfine.helper.utils;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.StatCollector;

public final class MsgUtils {

    public static void send(ICommandSender sender, String message, Object... args) {
        String text = StatCollector.func_74838_a(message);
        sender.func_145747_a(args.length == 0 ? text : String.format(text, args));
    }
}
