/*
 * Hands out shared thread pools, one per kind of work, from a single ThreadManager instance. Each
 * getter builds its ThreadPoolProxy on the first call with fixed core, maximum and keep-alive
 * sizes, then returns the same object afterwards. All five getters lock on the class object, so
 * creating different pools is also serialised. Callers submit work through the proxy's execute,
 * can remove queued work, and can stop the pool, which execute later rebuilds.
 */
package com.velroto.framework.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *线程管理
 */
public class ThreadManager {

	/**
	 * Log tag for execute's null-runnable and rebuild messages; init logs under its own literal
	 * tag.
	 */
	public static final String TAG = ThreadManager.class.getSimpleName();

    private volatile ThreadPoolProxy mLongPool;

    private volatile ThreadPoolProxy mShortPool;

   /**串行池（单线程池)*/
   private volatile ThreadPoolProxy mSinglePool;
   
   /**下载线程池*/
   private volatile ThreadPoolProxy mDownloadPool;
   
   /**用于下载图片的线程池*/
   private volatile ThreadPoolProxy mImageDownloadPool;

    /**
     * Double-checked lazy creation under the class lock. The fields are volatile, so another
     * thread sees only a fully built proxy.
     */
    public ThreadPoolProxy getDownloadPool() {
        if (mDownloadPool == null) {
            synchronized (ThreadManager.class) {
                if (mDownloadPool == null) {
                    mDownloadPool = new ThreadPoolProxy(2, 3, 5);
                }
            }
        }
        return mDownloadPool;
    }
	
	//获取线程池对象
    public ThreadPoolProxy getLongPool() {
        if (mLongPool == null) {
            synchronized (ThreadManager.class) {
                if (mLongPool == null) {
                    // Largest pool: six core threads and seven maximum, with a keep-alive of 5
                    // that the proxy reads as milliseconds.
                    mLongPool = new ThreadPoolProxy(6, 7, 5);
                }
            }
        }
        return mLongPool;
    }


    public ThreadPoolProxy getShortPool() {
        if (mShortPool == null) {
            synchronized (ThreadManager.class) {
                if (mShortPool == null) {
                    mShortPool = new ThreadPoolProxy(2, 3, 5);
                }
            }
        }
        return mShortPool;
    }
    
    public ThreadPoolProxy getImageDownloadPool() {
        if (mImageDownloadPool == null) {
            synchronized (ThreadManager.class) {
                if (mImageDownloadPool == null) {
                    // Image pool: three core threads and four maximum.
                    mImageDownloadPool = new ThreadPoolProxy(3, 4, 5);
                }
            }
        }
        return mImageDownloadPool;
    }

    @Deprecated
    public ThreadPoolProxy getSinglePool() {
        if (mSinglePool == null) {
            synchronized (ThreadManager.class) {
                if (mSinglePool == null) {
                    // With one core thread and one maximum thread, queued tasks run one at a time
                    // in the order they were submitted.
                    mSinglePool = new ThreadPoolProxy(1, 1, 5);
                }
            }
        }
        return mSinglePool;
    }

    /**
   * 线程池代理类，用于自由的配置线程池
   */
	public static class ThreadPoolProxy {
		/**
		 * Not final, because execute replaces it with a fresh executor after a shutdown.
		 */
		private ThreadPoolExecutor mPool;
		private int mCorePoolSize;
		private int mMaximumPoolSize;
		private long mKeepAliveTime;
		/**
		 * Private, so instances come only from ThreadManager's getters.
		 */
		private ThreadPoolProxy(int corePoolSize, int maximumPoolSize,
				long keepAliveTime) {
			this.mCorePoolSize = corePoolSize;
			this.mMaximumPoolSize = maximumPoolSize;
			this.mKeepAliveTime = keepAliveTime;
			init();
		}
		
		/**
		 * Returns the current executor. One fetched before a rebuild stays the old, shut-down
		 * executor.
		 */
		public ThreadPoolExecutor getThreadPoolExecutor(){
			return mPool;
		}
		
		public synchronized void execute(Runnable run) {
			if (run == null) {
				Logger.e(TAG, "execute Runnable is null");
				return;
			}
			// A pool that was stopped is rebuilt on the next execute, so stop() and shutdown()
			// never disable a proxy for good. execute is synchronized, so one rebuild serves
			// racing callers.
			if (mPool.isShutdown() || mPool.isTerminated()
					|| mPool.isTerminating()) {
				Logger.e(TAG, "execute mPool is null or is shutdown");
				init();
			}
			mPool.execute(run);
		}

		private void init() {
			Logger.e(
					"ThreadPoolProxy",
					"init mCorePoolSize="
							+ mCorePoolSize + "**mMaximumPoolSize="
							+ mMaximumPoolSize + "**mKeepAliveTime"
							+ mKeepAliveTime);
			// Idle threads beyond the core count end after mKeepAliveTime milliseconds. Tasks wait
			// in an unbounded FIFO queue, and AbortPolicy makes a rejected task throw
			// RejectedExecutionException from execute.
			mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize,
					mKeepAliveTime, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(),
					Executors.defaultThreadFactory(),
					new ThreadPoolExecutor.AbortPolicy());
		}

		/**
		 * Removes the task only while it waits in the queue, matched with equals; a task already
		 * running keeps going.
		 */
		public synchronized void cancel(Runnable run) {
			if (mPool != null) {
				if (!mPool.isShutdown() || mPool.isTerminating()) {
					mPool.getQueue().remove(run);
				}
			}
		}

		/**
		 * Looks only at the queue, so a task that is running or has finished gives false.
		 */
		public synchronized boolean contains(Runnable run) {
			if (mPool != null) {
				if (!mPool.isShutdown() || mPool.isTerminating()) {
					return mPool.getQueue().contains(run);
				} else {
					return false;
				}
			} else {
				return false;
			}

		}
		/**
		 * shutdownNow interrupts running threads and drops queued tasks; the list of dropped tasks
		 * is discarded.
		 */
		public void stop() {
			if (mPool != null) {
				if (!mPool.isShutdown() || mPool.isTerminating()) {
					mPool.shutdownNow();
				}
			}
		}

		/**
		 * Same effect as stop, but under the proxy lock, so it cannot interleave with execute's
		 * rebuild.
		 */
		public synchronized void shutdown() {
			if (mPool != null) {
				if (!mPool.isShutdown() || mPool.isTerminating()) {
					mPool.shutdownNow();
				}
			}
		}
	}
    /**
     * The JVM initialises this holder on first access from getInstance, and only once, so the
     * instance is created lazily and thread-safely without explicit locking.
     */
    private static class SingtonProxyClass{
        public static  ThreadManager instance = new ThreadManager();
    }

    public static ThreadManager getInstance(){
        return SingtonProxyClass.instance;
    }
    /**
     * Private, so getInstance is the only source of the manager.
     */
    private ThreadManager(){

    }

}
