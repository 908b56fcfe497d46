/*
 * Checks TaskManager's repeating tasks on Robolectric's paused main looper, with idle() advancing
 * time. A task runs once at start and again every PERIOD. Starting a new task under the same id
 * replaces the old one. A task stops for stopTask, for stopAllTasks, or for a stop made from
 * inside its own run.
 */
package com.talriria.sdk.oversea.core.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void taskRunsAtOnceRepeatsEachPeriodAndStops() {
        TaskManager tasks = TaskManager.getInstance();
        // The singleton may still hold tasks from other tests, and clearing them first keeps the
        // counts exact.
        tasks.stopAllTasks();
        AtomicInteger first = new AtomicInteger(), second = new AtomicInteger(), other = new AtomicInteger();
        tasks.startTask(1, first::incrementAndGet);
        tasks.startTask(2, other::incrementAndGet);
        idle(0);
        assertEquals(1, first.get());
        idle(TaskManager.PERIOD - 1);
        assertEquals(1, first.get());
        idle(1);
        assertEquals(2, first.get());

        // A start under a running id replaces it.
        tasks.startTask(1, second::incrementAndGet);
        idle(TaskManager.PERIOD);
        // first stays at 2 because the replacement stopped it; second ran once at its start and
        // once more after one PERIOD.
        assertEquals(2, first.get());
        assertEquals(2, second.get());

        tasks.stopTask(1);
        idle(3 * TaskManager.PERIOD);
        assertEquals(2, second.get());
        // other started at time 0 and ran at 0, P, 2P, 3P, 4P and 5P, which makes six runs by the
        // end of the 3P idle.
        assertEquals(6, other.get());
        tasks.stopAllTasks();
        idle(TaskManager.PERIOD);
        assertEquals(6, other.get());

        // A task that stops itself while running is not run again.
        AtomicInteger self = new AtomicInteger();
        tasks.startTask(1, () -> {
            self.incrementAndGet();
            tasks.stopTask(1);
        });
        idle(2 * TaskManager.PERIOD);
        assertEquals(1, self.get());
    }
}
