/*
 * Coremod loader that gives the launcher the primary class transformer. It also registers six hook
 * containers by class name, covering the player entity, command block logic, the op list, the
 * command handler, the RCon source and the network handler.
 */
package ml.luxinfine.permissions;

import ml.luxinfine.hooklib.minecraft.HookLoader;
import ml.luxinfine.hooklib.minecraft.PrimaryClassTransformer;

public class PermissionsLoadingPlugin extends HookLoader
{
    @Override
    public String[] getASMTransformerClass()
    {
        // The one-element array names PrimaryClassTransformer as the only transformer class.
        return new String[]{ PrimaryClassTransformer.class.getName() };
    }

    @Override
    protected void registerHooks()
    {
        // Containers are passed as strings rather than class literals, so a renamed or moved hook
        // class is only caught when that string is resolved.
        registerHookContainer("ml.luxinfine.permissions.hook.HookEntityPlayerMP");
        registerHookContainer("ml.luxinfine.permissions.hook.HookCommandBlockLogic");
        registerHookContainer("ml.luxinfine.permissions.hook.HookUserListOps");
        registerHookContainer("ml.luxinfine.permissions.hook.HookCommandHandler");
        registerHookContainer("ml.luxinfine.permissions.hook.HookRConConsoleSource");
        registerHookContainer("ml.luxinfine.permissions.hook.HookNetHandlerPlayServer");
    }
}
