// Replacement for the maker's helper library: runs a task on the server thread every given number of ticks.
package ml.luxinfine.helper.utils;

import net.minecraft.server.MinecraftServer;

public final class SchedulerUtils {

    public static void runTaskTimer(Runnable task, int ticks) {
        int[] elapsed = {0};
        MinecraftServer.func_71276_C().tickTasks.add(() -> {
            if (++elapsed[0] % ticks == 0)
                task.run();
        });
    }
}
