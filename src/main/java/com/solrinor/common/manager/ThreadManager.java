package com.solrinor.common.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
  private static final Object lock = new Object();
  private static ThreadProxyPool threadProxyPool;

  public static ThreadProxyPool getThreadProxyPool() {
    if (threadProxyPool == null) {
      synchronized (lock) {
        if (threadProxyPool == null) {
          // Keep-alive 5 is read as milliseconds in execute, so idle threads above the core size
          // would end almost at once. The maximum is at least the core of 2, which one processor
          // alone would not give.
          threadProxyPool = new ThreadProxyPool(2, Math.max(2, Runtime.getRuntime().availableProcessors()), 5L);
        }
      }
    }
    return threadProxyPool;
  }

  public static class ThreadProxyPool {
    private int corePoolSize;
    private int maximumPoolSize;
    private long keepAliveTime;
    private ThreadPoolExecutor executor;

    public ThreadProxyPool(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
      this.corePoolSize = corePoolSize;
      this.maximumPoolSize = maximumPoolSize;
      this.keepAliveTime = keepAliveTime;
    }

    public synchronized void execute(Runnable runnable) {
      // A null task is dropped without error.
      if (runnable == null) {
        return;
      }
      // The executor is built on first use and rebuilt if it was shut down; execute is
      // synchronized, so two first tasks build one executor.
      if (executor == null || executor.isShutdown()) {
        // The queue is unbounded, so the pool never grows past the core size and AbortPolicy
        // rejects only after shutdown.
        executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.AbortPolicy());
      }
      executor.execute(runnable);
    }
  }
}
