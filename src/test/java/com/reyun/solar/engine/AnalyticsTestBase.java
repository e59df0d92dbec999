/*
 * Shared setup for the analytics SDK tests. config() starts a new receiver server and points event
 * reporting at it. init runs preInit and initialize, waits for the callback and then for the SDK's
 * init thread. received and named read events back from the receiver, while drain and settle wait
 * for the SDK's pools, loopers and requests to go quiet. restart, called from reset after each
 * test, stops the request queues, timer and report loopers and pools before nulling the
 * singletons, so the next init starts like a new process with stored data kept. config() must run
 * before init, received or named, because it sets server.
 */
package com.reyun.solar.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.core.DeepLinkManager;
import com.reyun.solar.engine.core.DomainNameManager;
import com.reyun.solar.engine.core.FirstUtil;
import com.reyun.solar.engine.core.LogCounterManager;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.lifecycle.ApplicationLifecycleManager.AppEndEventDataUpdateTimerListener;
import com.reyun.solar.engine.lifecycle.SystemLifecycle;
import com.reyun.solar.engine.network.ExecutorDelivery;
import com.reyun.solar.engine.network.RequestQueue;
import com.reyun.solar.engine.network.toolbox.Volley;
import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.report.Global;
import com.reyun.solar.engine.setting.SettingManager;
import com.reyun.solar.engine.stub.ReceiverServer;
import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineTimer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** What the analytics tests share: the SDK started against the receiver stand-in, waiting for what it got, and the singletons reset. */
@RunWith(RobolectricTestRunner.class)
public abstract class AnalyticsTestBase {
    static final String KEY = "app-key";
    final Context app = RuntimeEnvironment.getApplication();
    final SolarEngineManager se = SolarEngineManager.getInstance();
    final AtomicInteger code = new AtomicInteger(-1);
    /**
     * Set by config(); named dereferences it.
     */
    ReceiverServer server;

    /** A config pointing at a new receiver stand-in. */
    SolarEngineConfig.Builder config() throws IOException {
        // A new receiver per config(), so after a reset inside a test only the events of the new
        // init are counted.
        server = new ReceiverServer().start();
        return new SolarEngineConfig.Builder().enable2GReporting(true)
                .withCustomDomain(new CustomDomain(true, server.getBaseUrl(), null, null, null, null));
    }

    void init(SolarEngineConfig.Builder config) throws Exception {
        // Reset so that a second init in one test waits for its own callback rather than the
        // earlier result.
        code.set(-1);
        se.preInit(app, KEY);
        se.initialize(app, KEY, config.build(), code::set);
        waitFor(() -> code.get() != -1);
        // The callback can arrive before the init thread has finished its lifecycle and _appStart
        // work, so the method waits for that thread as well.
        awaitInitThread();
    }

    /** Waits until no thread runs SolarEngine's init work, which goes on after the init callback (lifecycle, _appStart). */
    static void awaitInitThread() throws InterruptedException {
        // Matches any thread with a stack frame from a lambda inside initByThread; waitFor gives
        // up after 15 s, and the test goes on.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getMethodName().startsWith("lambda$initByThread"))));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Capped at 15 s. Each round runs due main-looper tasks, then sleeps 50 ms.
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Events of this name (or userset type) that the stand-in got, once there are count of them. */
    List<JSONObject> received(String name, int count) throws InterruptedException {
        waitFor(() -> {
            // Each poll flushes the SDK's queued events, so the wait does not depend on its own
            // reporting schedule.
            se.reportEventImmediately();
            // At least count, so extra matching events still end the wait; on timeout the shorter
            // list is returned and the caller's assertion fails.
            return named(name).size() >= count;
        });
        return named(name);
    }

    List<JSONObject> named(String name) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : server.getEvents()) {
            // Userset events carry no _event_name, so their _userset_type serves as the name.
            if (name.equals(event.optString("_event_name", event.optString("_userset_type")))) {
                found.add(event);
            }
        }
        return found;
    }

    static void drain() throws Exception {
        // Returns once an empty task submitted to trackEventExecutor has run.
        ExecutorManager.trackEventExecutor.submit(() -> { }).get();
    }

    /** Returns once every task queued on the pool before has run: all its threads meet at one barrier. */
    static void drain(ThreadPoolExecutor pool) throws Exception {
        // A null pool gives 0 blockers and a barrier of one party, which this thread passes at
        // once. A pool with maximum size 2 gets 2 blockers and a barrier of 3.
        int threads = pool == null ? 0 : pool.getMaximumPoolSize();
        CyclicBarrier barrier = new CyclicBarrier(threads + 1);
        for (int i = 0; i < threads; i++) {
            // A blocker starts only after the tasks queued before it, and the barrier trips only
            // when every blocker and this thread wait together.
            pool.execute(() -> {
                try {
                    barrier.await();
                } catch (Exception ignored) {
                }
            });
        }
        // Throws TimeoutException after 15 s if not all blockers could start.
        barrier.await(15, TimeUnit.SECONDS);
    }

    /**
     * Waits until the event library has done its queued work (its report thread's too) and its requests: rounds go on
     * while a round began with a request in flight (its answer may queue more work) or sent a new one.
     */
    void settle() throws Exception {
        Global global = SolarEngine.getInstance().getEventLibrary().getGlobal();
        RequestQueue queue = global.getRequestQueue();
        boolean busy = true;
        // At most 20 rounds. sent snapshots the request counter, and busy records whether a
        // request was in flight when the round began.
        for (int round = 0; busy && round < 20; round++) {
            int sent = queue.sequenceGenerator.get();
            busy = !idle(queue);
            // The report handler's looper is idled before the pools are drained, so work it posts
            // reaches the pools first.
            shadowOf(global.getReportManager().handler.getLooper()).idle();
            drain(global.getExecutorManager().executor);
            drain(global.getExecutorManager().executorReport);
            waitFor(() -> idle(queue));
            // Another round runs if a request was in flight at the start or the counter moved,
            // since that request's answer may queue more work.
            busy = busy || sent != queue.sequenceGenerator.get();
        }
    }

    private static boolean idle(RequestQueue queue) {
        // Read under its own lock, since other threads add and remove requests.
        synchronized (queue.currentRequests) {
            return queue.currentRequests.isEmpty();
        }
    }

    @After
    public void reset() throws Exception {
        restart();
        // Null when a test never called config().
        if (server != null) {
            server.stop();
        }
    }

    /** Stops the SDK's work and drops its singletons; what it stored stays, as after an app restart. */
    public static void restart() throws Exception {
        // Init work finishes first, so it does not run against queues and singletons that are
        // being stopped and nulled.
        awaitInitThread();
        // For each queue: stop it, join each dispatcher for up to 10 s, then shut down its
        // delivery executor so no response callback runs later.
        for (RequestQueue queue : new RequestQueue[]{Volley.requestQueueCommon, Volley.requestQueueEvent, Volley.requestQueueLog}) {
            if (queue != null) {
                queue.stop();
                for (Thread dispatcher : queue.dispatchers) {
                    dispatcher.join(10000);
                }
                ExecutorService delivery = (ExecutorService) ((ExecutorDelivery) queue.delivery).responsePoster;
                delivery.shutdown();
                delivery.awaitTermination(5, TimeUnit.SECONDS);
            }
        }
        SolarEngine engine = SolarEngine.solarEngine;
        // The timer's looper thread is quit first, then the executor of each app-end timer
        // listener is shut down.
        if (engine != null && engine.timer != null && engine.timer.handler != null) {
            quit(engine.timer.handler.getLooper());
            for (SolarEngineTimer.TimerWrapper timer : engine.timer.map.values()) {
                if (timer.listener instanceof AppEndEventDataUpdateTimerListener) {
                    ExecutorService appEnd = (ExecutorService) ((AppEndEventDataUpdateTimerListener) timer.listener).executor;
                    appEnd.shutdown();
                    appEnd.awaitTermination(5, TimeUnit.SECONDS);
                }
            }
        }
        // Each event library's report looper is quit and its two pools are shut down, before the
        // map holding the libraries is cleared.
        for (EventLibraryManager library : EventLibraryManager.mEventLibraryManagerMap.values()) {
            quit(library.getGlobal().getReportManager().handler.getLooper());
            for (ThreadPoolExecutor pool : new ThreadPoolExecutor[]{library.getGlobal().getExecutorManager().executor,
                    library.getGlobal().getExecutorManager().executorReport}) {
                if (pool != null) {
                    pool.shutdown();
                    pool.awaitTermination(5, TimeUnit.SECONDS);
                }
            }
        }
        for (ExecutorService executor : new ExecutorService[]{ExecutorManager.commonExecutor, ExecutorManager.trackEventExecutor}) {
            // These static executors are not shut down; an empty task on each is waited for so
            // that work queued before it has run.
            executor.submit(() -> { }).get();
        }
        // With every thread stopped, the singletons and cached queues are nulled so the next init
        // builds them again; what the SDK stored stays.
        EventLibraryManager.mEventLibraryManagerMap.clear();
        SolarEngine.solarEngine = null;
        SharedPreferenceManager.instance = null;
        SharedPreferenceManager.FastKVFactory.fastKV = null;
        SharedPreferenceManager.FastKVFactory.fastKVBackup = null;
        SharedPreferenceManager.FastKVFactory.fastKVMultiProcess = null;
        SharedPreferenceManager.FastKVFactory.fastKVMultiProcessBackup = null;
        SettingManager.instance = null;
        DomainNameManager.instance = null;
        DeepLinkManager.instance = null;
        FirstUtil.instance = null;
        SystemLifecycle.instance = null;
        LogCounterManager.sessionID = null;
        LogCounterManager.logCount = 0;
        Volley.requestQueueCommon = null;
        Volley.requestQueueEvent = null;
        Volley.requestQueueLog = null;
    }

    /** Ends a looper thread once the message it is handling is done. */
    private static void quit(Looper looper) throws InterruptedException {
        // quit drops messages not yet handled, and join waits up to 10 s for the thread to end.
        looper.quit();
        looper.getThread().join(10000);
    }
}
