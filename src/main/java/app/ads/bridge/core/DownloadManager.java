/*
 * Runs resumable HTTP downloads on a small thread pool and reports their progress to callbacks on
 * the main thread. download first drops tasks that have stopped running from the URL-keyed map. It
 * then either attaches the callback to a running task for the same URL, or creates a DownloadTask,
 * records it and queues it. Each task continues from the bytes already in the local file by
 * sending a Range request, and writes the response body into the file at that offset. It posts
 * start, progress and a final success, cancel or error result through the shared main-looper
 * Handler.
 */
package app.ads.bridge.core;

import android.os.Handler;
import android.os.Looper;

import app.ads.bridge.DownloadCallback;

import com.weltaria.common.utils.AppLogger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {
    private static DownloadManager instance;
    private static Handler mainHandler;
    private final ThreadPoolExecutor executor;
    private Map<String, DownloadTask> downloadTasks;

    private DownloadManager() {

        // mainHandler is static and is set when the singleton is built. Every callback is
        // delivered through it, so listeners always run on the main thread.
        mainHandler = new Handler(Looper.getMainLooper());
        // Core size is 1 and the maximum is 2, but with an unbounded LinkedBlockingQueue the pool
        // never grows past one thread. Downloads therefore run one at a time in submission order.
        // allowCoreThreadTimeOut lets that thread exit after 2 idle seconds.
        executor = new ThreadPoolExecutor(1, 2, 2L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new DownloadThreadFactory());
        this.executor.allowCoreThreadTimeOut(true);

    }

    public static DownloadManager getInstance() {
        if (null == instance) {
            synchronized (DownloadManager.class) {
                if (null == instance) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private void removeFinishedTasks() {
        // Builds a new map holding only running tasks and swaps it in, so finished tasks leave the
        // lookup before each download call.
        Map<String, DownloadTask> temp = new ConcurrentHashMap<>();
        Set<String> keys = getTasks().keySet();
        for (String k : keys) {
            DownloadTask downloadTask = getTasks().get(k);
            if (downloadTask != null && downloadTask.isRunning()) {
                temp.put(k, downloadTask);
            }
        }

        downloadTasks = temp;
    }


    public Map<String, DownloadTask> getTasks() {
        // Created on first use, so the first prune sees an empty map.
        if (downloadTasks == null) {
            downloadTasks = new ConcurrentHashMap<>();
        }
        return downloadTasks;
    }


    /**
     * A task is keyed by its URL, so a second call for the same URL replaces the map entry for
     * that URL. If the existing entry reports isRunning(), it adds the new callback instead of a
     * new run, and every caller hears the same run.
     */
    public void download(final String url, String savePath, int totalFileLength, DownloadCallback downloadCallback) {
        removeFinishedTasks();
        // After pruning, an entry found here is normally running. The other branch covers a task
        // that finished on the worker thread between the prune and this check.
        if (getTasks().containsKey(url)) {
            DownloadTask downloadTask = getTasks().get(url);
            if (downloadTask != null && downloadTask.isRunning()) {
                // Joining a running task ignores this call's savePath and totalFileLength. The
                // callback later receives the existing task's path and length.
                downloadTask.addCallback(downloadCallback);
            } else {
                DownloadTask task = new DownloadTask(url, savePath, totalFileLength, downloadCallback);
                getTasks().put(url, task);
                executor.execute(task);
            }
        } else {
            DownloadTask task = new DownloadTask(url, savePath, totalFileLength, downloadCallback);
            getTasks().put(url, task);
            executor.execute(task);
        }
    }


    private static class DownloadTask implements Runnable {
        private final String savePath;
        private final String url;
        private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();
        private boolean cancelled = false;
        private int totalLength;
        /**
         * True from construction until run() finishes. A task that is still queued also counts as
         * running, so a repeated request for its URL joins it rather than queuing a duplicate.
         */
        private boolean running = true;

        public DownloadTask(String url, String savePath, int totalLength, DownloadCallback callback) {
            this.savePath = savePath;
            this.url = url;
            this.totalLength = totalLength;
            addCallback(callback);
        }

        private String doDownload() {
            if (cancelled) {
                return "CANCELED";
            }
            int localFileLength = getLocalFileLength(savePath);
            HttpURLConnection urlConnection = null;
            InputStream is = null;
            RandomAccessFile randomAccessFile = null;
            int leftFileLength = 0;
            try {
                // If the expected length matches the local file, no request is made. For example,
                // totalLength 1000 with a 1000-byte file returns SUCCESS at once. With totalLength
                // 0 or less this shortcut never applies.
                if (totalLength > 0 && totalLength == localFileLength) {
                    AppLogger.log("AppInCallViewManager", "本地已有文件，大小一致，直接返回下载....>");
                    return "SUCCESS";
                }
                URL urlOb = new URL(url);
                urlConnection = (HttpURLConnection) urlOb.openConnection();
                urlConnection.setRequestMethod("GET");
                // A non-empty local file asks only for the bytes after it. For example, 400 bytes
                // on disk sends "bytes=400-".
                if (localFileLength > 0) {
                    AppLogger.log("AppInCallViewManager", "localFileLength....>" + localFileLength);
                    urlConnection.setRequestProperty("Range", "bytes=" + localFileLength + "-");
                }
                // Connect and read timeouts of 10 seconds each, so a stalled server ends the run.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(10000);
                urlConnection.connect();
                // A server that ignores the Range header answers the whole file: it is written from
                // the start again.
                if (localFileLength > 0 && urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    localFileLength = 0;
                }
                // With a Range request this is the remaining byte count, not the full file size. A
                // value of -1 means the server sent no length: the body is read to its end, with no
                // progress.
                leftFileLength = urlConnection.getContentLength();
                AppLogger.log("AppInCallViewManager", "leftFileLength....>" + leftFileLength);
                // Zero remaining bytes counts as complete, and the body stream is never opened.
                if (leftFileLength == 0) {
                    AppLogger.log("AppInCallViewManager", "无可下载长度...>");
                    return "SUCCESS";
                }
                if (totalLength <= 0) {
                    //防止文件长度是0
                    totalLength = leftFileLength;
                }
                // onStart is posted only when someone is listening. It carries totalLength as
                // resolved just above.
                if (!callbacks.isEmpty() && null != mainHandler) {
                    mainHandler.post(() -> notifyStart());
                }
                is = urlConnection.getInputStream();
                if (cancelled) {
                    return "CANCELED";
                }
                randomAccessFile = new RandomAccessFile(savePath, "rw");
                // Writing starts at localFileLength. After a full-body response that value is 0,
                // so the existing bytes are overwritten from the start instead of appended to.
                randomAccessFile.seek(localFileLength);
                byte[] buffer = new byte[1024 * 4];
                int len = -1;
                long total = 0;
                // The loop ends only at end of stream. The cancel flag is checked before each
                // chunk is written, so a cancelled run keeps the bytes already written.
                while ((len = is.read(buffer)) != -1) {
                    if (cancelled) {
                        return "CANCELED";
                    }
                    total += len;

                    if (!callbacks.isEmpty() && null != mainHandler && totalLength > 0) {
                        // Maps bytes read to a share of the whole file. With a 1000-byte file, 400
                        // bytes on disk and leftFileLength 600, reading 300 bytes gives
                        // (1000+300-600)*100/1000 = 70. If totalLength was taken from
                        // leftFileLength (600), the same read gives (600+300-600)*100/600 = 50, a
                        // share of the remaining bytes only.
                        int percent = (int) (((long) totalLength + total - leftFileLength) * 100 / totalLength);
                        // Each chunk of up to 4 KB posts one progress message, so listeners can
                        // receive repeated percentages.
                        mainHandler.post(() -> notifyProgress(percent));
                    }
                    randomAccessFile.write(buffer, 0, len);

                }
                return "SUCCESS";

            } catch (Exception e) {
                // Any failure, including IO errors and timeouts, becomes the exception's toString,
                // which notifyResult reports as onError(-1, text).
                return e.toString();
            } finally {
                // Runs on every path, including the early SUCCESS and CANCELED returns. Close
                // failures are swallowed, and disconnect runs regardless.
                try {
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ignored) {
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        /**
         * Also prepares the path: missing parent directories are created, and a missing file is
         * created empty. A new file therefore reports length 0 and the download starts from the
         * beginning.
         */
        private int getLocalFileLength(String savePath) {
            File file = new File(savePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                return (int) file.length();
            } else {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            return 0;
        }

        private void notifyProgress(int progress) {
            for (DownloadCallback callback : callbacks) {
                callback.onProgress(progress);
            }
        }

        private void notifyStart() {
            for (DownloadCallback callback : callbacks) {
                callback.onStart(totalLength);
            }
        }

        /**
         * Every callback registered by the time this runs gets the same outcome, including
         * callbacks that joined while the download was in progress.
         */
        private void notifyResult(String result) {
            for (DownloadCallback callback : callbacks) {
                if ("SUCCESS".equals(result)) {
                    callback.onSuccess(savePath, totalLength);
                } else if ("CANCELED".equals(result)) {
                    callback.onCanceled();
                } else {
                    callback.onError(-1, result);
                }
            }
        }

        public boolean isRunning() {
            return running;
        }

        public void addCallback(DownloadCallback downloadCallback) {
            if (downloadCallback != null) {
                callbacks.add(downloadCallback);
            }
        }

        @Override
        public void run() {

            String result = doDownload();
            // running turns false before the result is posted. A download call after this point
            // starts a new task instead of joining, even before these callbacks have fired.
            running = false;
            if (!callbacks.isEmpty() && null != mainHandler) {
                mainHandler.post(() -> notifyResult(result));
            }
        }
    }

    private static class DownloadThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final String namePrefix;

        DownloadThreadFactory() {
            this.threadGroup = Thread.currentThread().getThreadGroup();
            this.namePrefix = "VideoDownloadTask-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are numbered VideoDownloadTask-1, -2 and so on. Each one is forced to
            // non-daemon and normal priority, whatever settings it inherited from the creating
            // thread.
            Thread thread = new Thread(this.threadGroup, runnable, this.namePrefix + this.threadCounter.getAndIncrement(), 0L);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }

            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }

            return thread;
        }
    }
}
