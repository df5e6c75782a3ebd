package cn.jiguang.executor;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.jiguang.api.JCoreManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Threads: work the app hands the core (event 11) runs on the core's pool; a full pool hands extra work to its backup pool. */
@RunWith(RobolectricTestRunner.class)
public class ExecutorManagerTest {

    @Test
    public void eventWorkRunsOnThePool() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<>();
        Runnable work = () -> {
            worker.set(Thread.currentThread());
            ran.countDown();
        };
        JCoreManager.onEvent(app, "", 11, "", null, work);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), worker.get());
    }

    @Test
    public void fullPoolHandsWorkToTheBackupPool() throws Exception {
        // the default pool: 5 threads at most and 2 queued tasks, so the 8th task is rejected
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(8);
        for (int i = 0; i < 8; i++) {
            ExecutorManager.execute("", () -> {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                done.countDown();
            });
        }
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
