// Stand-in for the Wulian gateway SDK's task executor (cc.wulian.ihome.wan.util.TaskExecutor):
// one background thread that runs the tasks handed to it in order. NetSDK delivers its callback
// reports through it too, so every report follows the task that caused it.
package cc.wulian.ihome.wan.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wulian-task");
            t.setDaemon(true);
            return t;
        }
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
