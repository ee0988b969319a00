// Replacement for the maker's helper library: runs tasks on the server thread, once or every given number of ticks.
package ml.luxinfine.helper.utils;

import java.util.List;

import net.minecraft.server.MinecraftServer;

public final class SchedulerUtils {

    public static void runTaskTimer(Runnable task, int ticks) {
        int[] elapsed = {0};
        MinecraftServer.func_71276_C().tickTasks.add(() -> {
            if (++elapsed[0] % ticks == 0)
                task.run();
        });
    }

    /** Runs the task once on the next tick; may be called from any thread. */
    public static void runTask(Runnable task) {
        List<Runnable> tasks = MinecraftServer.func_71276_C().tickTasks;
        tasks.add(new Runnable() {
            @Override
            public void run() {
                tasks.remove(this);
                task.run();
            }
        });
    }
}
