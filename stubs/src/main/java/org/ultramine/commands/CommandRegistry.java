// Stand-in for UltraMine's CommandRegistry: the registered commands by name and alias.
package org.ultramine.commands;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.command.ICommand;

public class CommandRegistry {

    public final Map<String, ICommand> commandMap = new HashMap<>();

    public Set<ICommand> getCommandSet() {
        return new HashSet<>(commandMap.values());
    }
}
