// Stand-in for UltraMine's IExtendedCommand: on this stand-in host every command is one.
package org.ultramine.commands;

import net.minecraft.command.ICommand;

public interface IExtendedCommand extends ICommand {}
