/*
 * Runs file downloads as a started Android service and does the task work on one background
 * handler thread. Incoming intents become handler messages (submit, resume, cancel, mark
 * unfinished), and worker callbacks are also wrapped into messages, so requests and progress
 * update the task maps on that thread rather than on the caller's. Each task moves through status
 * codes that are persisted in the TaskStore, while TaskStatusNotifier and NotificationHelper
 * report each change. A task starts when canStartTask allows it under the global and per-type
 * limits; otherwise it waits and is retried whenever a running task completes or fails. After each
 * dispatched message, the service stops itself if no counted message is pending and no task is
 * running or waiting.
 */
package com.iflytek.voiceads.update;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.voiceads.update.core.manager.DownloadManager;
import com.iflytek.voiceads.update.core.manager.NotificationHelper;
import com.iflytek.voiceads.update.task.DownloadTask;
import com.iflytek.voiceads.update.task.TaskStatusNotifier;
import com.iflytek.voiceads.update.task.TaskStore;
import com.iflytek.voiceads.update.worker.http.HttpDownloadWorker;
import com.iflytek.voiceads.update.worker.base.DownloadWorker;
import com.iflytek.voiceads.update.worker.callback.DownloadCallback;
import com.iflytek.voiceads.update.database.DownloadDatabase;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class DownloadService extends Service implements DownloadCallback {

    static final String TAG = DownloadService.class.getSimpleName();
    private DownloadManager downloadManager;
    private TaskStore taskStore;
    private TaskStatusNotifier statusNotifier;
    private NotificationHelper notificationHelper;
    private DownloadHandler handler;
    private HandlerThread handlerThread;
    /**
     * Holds tasks that startTask queued because the limits were reached, keyed by store id.
     * startWaitingTasks drains this map.
     */
    private HashMap<Long, DownloadTask> waitingTasks;
    /**
     * Holds tasks with a live worker, keyed by store id. Its size is the count checked against the
     * global limit, and the completion, failure, progress and info callbacks do nothing unless
     * their id is present here.
     */
    private HashMap<Long, TaskHolder> runningTasks;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Cannot bind to Download Service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationHelper = new NotificationHelper(this);
        // The thread is started before its looper is requested for the handler below.
        handlerThread = new HandlerThread("Download Handler Thread", 11);

        if (handlerThread != null) {
            handlerThread.start();
        }

        handler = new DownloadHandler(this, handlerThread.getLooper());

        // Reuses an existing manager or creates one. taskStore is taken from it, and later methods
        // use both without further null checks.
        downloadManager = DownloadManager.getInstance();
        if (downloadManager == null) {
            downloadManager = DownloadManager.create(this, false);
        }

        if (downloadManager != null) {
            taskStore = downloadManager.getTaskStore();
        }

        statusNotifier = new TaskStatusNotifier(this);

        waitingTasks = new HashMap<Long, DownloadTask>();
        runningTasks = new HashMap<Long, TaskHolder>();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A null intent carries no command, so the service only checks whether it may stop.
        if (intent == null) {
            stopSelfIfIdle();
        } else {
            handleIntent(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Running workers are cancelled and their tasks recorded before the handler's looper is
        // quit.
        stopAllTasks();

        handler.quit();
    }

    private void handleIntent(Intent intent) {
        // Action codes: 1 submits a new task built from the extras, 2 resumes and 4 cancels the
        // task named by id, and 1001 marks unfinished tasks. Other codes are ignored, and the id
        // defaults to -1 when absent.
        int action = intent.getIntExtra("com.iflytek.download.action", 0);
        long id = intent.getLongExtra("id", -1);

        Message msg = null;

        switch (action) {
            case 1:
                // Defaults: visible, range on, overwrite off, delete-db on, foreground off and
                // three retries. The task has no id until submitTask stores it.
                DownloadTask task = new DownloadTask();
                String url = intent.getStringExtra("url");
                String filePath = intent.getStringExtra("file_path");
                boolean visibility = intent.getBooleanExtra("visibility", true);
                int type = intent.getIntExtra("type", 0);
                boolean range = intent.getBooleanExtra("range",
                        true);
                String title = intent.getStringExtra("title");
                boolean cover = intent.getBooleanExtra("cover",
                        false);
                boolean deletedb = intent.getBooleanExtra("delete_db",
                        true);
                boolean foreground = intent.getBooleanExtra("foreground",
                        false);
                int retryCount = intent.getIntExtra("retry_cnt", 3);
                String additional_info = intent.getStringExtra("additional_info");
                byte[] postData = intent.getByteArrayExtra("post_data");
                Log.d("AppConfig", "DeleteDB" + deletedb);
                task.setUrl(url);
                task.setVisible(visibility);
                task.setSavePath(filePath);
                task.setType(type);
                task.setRange(range);
                task.setTitle(title);
                task.setCover(cover);
                task.setDeleteDb(deletedb);
                task.setForeground(foreground);
                task.setRetryCount(retryCount);
                task.setAdditionalInfo(additional_info);
                task.setPostData(postData);
                // The work is queued instead of done here, and enqueueMessage counts it as pending
                // so stopSelfIfIdle will not stop the service before it runs.
                msg = handler.obtainMessage(DownloadHandler.MSG_SUBMIT_TASK, task);
                handler.enqueueMessage(msg);
                break;
            case 2:
                msg = handler.obtainMessage(DownloadHandler.MSG_RESUME_TASK, id);
                handler.enqueueMessage(msg);
                break;
            case 4:
                msg = handler.obtainMessage(DownloadHandler.MSG_CANCEL_TASK, id);
                handler.enqueueMessage(msg);
                break;
            case 1001:
                msg = handler.obtainMessage(DownloadHandler.MSG_MARK_UNFINISHED_TASK, id);
                handler.enqueueMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Validates the request, stores it to obtain an id, then starts or queues it. Each rejection
     * sets status 5, records an error code and reports failure: 801701 for an empty url, the
     * manager's code when checkTask returns nonzero, and 905 when the store returns a negative id.
     */
    private void submitTask(DownloadTask task) {
        if (task == null || TextUtils.isEmpty(task.getUrl())) {
            // invalid url
            task.setStatus(5);
            task.setErrorCode(801701);
            statusNotifier.notifyFailed(task);
            return;
        }

        int errorCode = downloadManager.checkTask(task.getUrl(), task.getSavePath());
        if (errorCode != 0) {
            task.setStatus(5);
            task.setErrorCode(errorCode);
            statusNotifier.notifyFailed(task);
            return;
        }

        // The store's id becomes the key in both task maps.
        long id = taskStore.insertTask(task);
        if (id < 0) {
            task.setStatus(5);
            task.setErrorCode(905);
            statusNotifier.notifyFailed(task);
            return;
        }

        task.setId(id);
        startTask(task);
    }

    /**
     * A task that is already running is rejected with 801704. If the limits allow, a worker is
     * created: start with the saved file path and etag when there is no post data, or startPost
     * otherwise. The task then gets status 1, enters runningTasks, is persisted and leaves
     * waitingTasks. If the limits forbid it, a task not yet waiting gets status 0 and is queued
     * and reported once; a task already waiting is left unchanged.
     */
    private void startTask(DownloadTask task) {
        if (runningTasks.get(task.getId()) != null) {
            task.setStatus(5);
            task.setErrorCode(801704);
            statusNotifier.notifyFailed(task);
            return;
        }

        boolean pendingTask = waitingTasks.get(task.getId()) != null;
        boolean canStart = canStartTask(task);

        if (canStart) {
            DownloadWorker worker = new HttpDownloadWorker(task.getId(), task.getType(), this);
            worker.setCallback(this);
            if (task.getPostData() == null) {
                worker.start(task.getUrl(), task.getFilePath(), task.getSavePath(), task.isCover(), task.getEtag());
            } else {
                worker.startPost(task.getUrl(), task.getPostData(), task.getSavePath(), task.isCover());
            }

            // The holder pairs the task with its worker so that callbacks, cancel and stop can
            // reach both by id.
            TaskHolder holder = new TaskHolder();
            holder.task = task;
            holder.worker = worker;

            task.setStatus(1);
            runningTasks.put(task.getId(), holder);
            taskStore.updateTask(task);
            if (pendingTask) {
                waitingTasks.remove(Long.valueOf(task.getId()));
            }

            // Listeners hear about the start only after the task is in runningTasks and persisted.
            statusNotifier.notifyStarted(task);
            if (task.isVisible()) {
                notificationHelper.updateNotification(task);
            }
        } else {
            if (!pendingTask) {
                task.setStatus(0);
                waitingTasks.put(task.getId(), task);
                taskStore.updateTask(task);
                statusNotifier.notifyWaiting(task);
                if (task.isVisible()) {
                    notificationHelper.updateNotification(task);
                }
            }
        }
    }

    /**
     * Refuses when the total running count has reached getMaxTasks. If the type limit exceeds the
     * total running count, no type can be over its limit, so it allows without counting. Otherwise
     * it counts running tasks of the same type. Example: a limit of 3 in total and 1 per type,
     * with one type-0 task running. The total check passes (1 < 3), but the type limit is not
     * greater than 1, so it counts: a second type-0 task (count 1) waits, while a type-1 task
     * (count 0) starts.
     */
    private boolean canStartTask(DownloadTask task) {
        int maxTasks = downloadManager.getMaxTasks();
        int maxTasksForType = downloadManager.getMaxTasksForType(task.getType());
        int numRunningTasks = runningTasks.size();

        if (numRunningTasks >= maxTasks) {
            return false;
        } else if (maxTasksForType > numRunningTasks) {
            return true;
        }

        Collection<TaskHolder> holders = runningTasks.values();
        int  numRunningTasksForType = 0;
        for (TaskHolder holder : holders) {
            if (holder.task.getType() == task.getType()) {
                numRunningTasksForType++;
            }
        }

        if (maxTasksForType > numRunningTasksForType) {
            return true;
        }
        return false;
    }

    /**
     * Every stored task whose status is neither 3 (set on completion) nor 5 (set on failure) is
     * given status 4 and persisted. A null or empty list does nothing.
     */
    private void markUnfinishedTasks() {
        List<DownloadTask> tasks = taskStore.getAllTasks();

        if (tasks == null || !(tasks.size() > 0))
            return;

        for (DownloadTask task : tasks) {
            if (task == null) continue;

            int status = task.getStatus();

            if (status == 5 || status == 3)
                continue;

            task.setStatus(4);
            taskStore.updateTask(task);
        }
    }

    /**
     * Stops the task and restarts it from zero. It cancels a running worker or drops the waiting
     * entry, reloads the task from the store, clears the error code, etag and byte counts, resets
     * retries to 3, deletes the partial file and passes the task to startTask.
     */
    private void cancelTask(long id) {
        TaskHolder holder = runningTasks.get(id);
        if (holder != null) {
            holder.worker.cancel();
            // The holder is removed before startTask so that its running check does not reject the
            // reloaded task.
            runningTasks.remove(Long.valueOf(id));
        } else {
            waitingTasks.remove(Long.valueOf(id));
        }

        // The stored copy is used rather than the holder's task. If the store has no task with
        // this id, processing ends here after the worker has been stopped.
        DownloadTask task = taskStore.getTask(id);

        if (task == null) {
            return;
        }

        task.setErrorCode(0);
        task.setEtag((String)null);
        task.setCurrentBytes(0L);
        task.setContentLength(0L);
        task.setRetryCount(3);
        deleteTaskFile(task.getFilePath());

        startTask(task);
    }

    /**
     * Reports 901 if the task is running, 906 if it is waiting and 903 if the store has no such
     * task. A stored task with retries left that is resumable continues from its saved state
     * through startTask; any other task is restarted from zero through cancelTask.
     */
    private void resumeTask(long id) {
        TaskHolder holder = runningTasks.get(id);

        if (holder != null) {
            statusNotifier.notifyError(901, id);
            return;
        } else if (waitingTasks.get(id) != null) {
            statusNotifier.notifyError(906, id);
            return;
        }

        DownloadTask task = taskStore.getTask(id);
        if (task == null) {
            statusNotifier.notifyError(903, id);
            return;
        }

        if (task.getRetryCount() > 0 && task.isResumable()) {
            startTask(task);
        } else {
            cancelTask(id);
        }
    }

    /**
     * Cancels every running worker and sets each of those tasks to status 4. Resumable tasks are
     * saved, and the others are deleted from the store along with their files. Both maps are then
     * cleared, so waiting tasks are dropped without store updates, and one stopped notification is
     * sent. Nothing happens when no task is running.
     */
    private void stopAllTasks() {
        if (runningTasks.size() <= 0) return;

        Collection<TaskHolder> holders = runningTasks.values();
        for (TaskHolder holder : holders) {
            holder.worker.cancel();
            DownloadTask task = holder.task;
            task.setStatus(4);
            if (task.isResumable()) {
                taskStore.updateTask(task);
            } else {
                taskStore.deleteTask(task.getId());
                deleteTaskFile(task.getFilePath());
            }
        }

        runningTasks.clear();
        waitingTasks.clear();

        statusNotifier.notifyStopped();
    }

    /**
     * Each failure uses up one retry, sets status 5 and records the code. Ids that are no longer
     * running, such as after a cancel, are ignored. Removing the holder frees a slot that
     * startWaitingTasks may fill at once.
     */
    private void onTaskFailed(int errorCode, String errorMessage, long id) {
        TaskHolder holder = runningTasks.get(id);

        if (holder != null) {
            DownloadTask task = holder.task;
            int retryCount = task.getRetryCount() - 1;
            task.setRetryCount(retryCount);
            task.setStatus(5);
            task.setErrorCode(errorCode);

            if (task.isResumable()) {
                taskStore.updateTask(task);
            } else {
                taskStore.deleteTask(id);
                deleteTaskFile(task.getFilePath());
            }

            if (task.isVisible()) {
                notificationHelper.updateNotification(task);
            }
            statusNotifier.notifyFailed(task);

            runningTasks.remove(Long.valueOf(id));

            startWaitingTasks();
        }
    }

    /**
     * Status 2 means in progress. The byte count is the worker's running total, and pieceSize
     * arrives through the message's arg1. Progress is shown and reported but not persisted here.
     */
    private void onTaskProgress(long bytesRead, int pieceSize, long id) {
        TaskHolder holder = runningTasks.get(id);

        if (holder != null) {
            DownloadTask task = holder.task;
            task.setStatus(2);
            task.setCurrentBytes(bytesRead);
            task.setPieceSize(pieceSize);

            if (task.isVisible()) {
                notificationHelper.updateNotification(task);
            }
            statusNotifier.notifyProgress(task);
        }
    }

    /**
     * Sets status 3, saves the task and reports completion; when deleteDb is set, the row is
     * removed after notification. The freed slot is handed to waiting tasks before file
     * permissions are adjusted.
     */
    private void onTaskCompleted(String filePath, long id) {
        TaskHolder holder = runningTasks.get(id);

        if (holder != null) {
            DownloadTask task = holder.task;
            task.setFilePath(filePath);
            task.setStatus(3);
            taskStore.updateTask(task);

            if (task.isVisible()) {
                notificationHelper.updateNotification(task);
            }
            statusNotifier.notifyCompleted(task);

            if (task.isDeleteDb()) {
                taskStore.deleteTask(id);
            }

            runningTasks.remove(Long.valueOf(id));

            startWaitingTasks();

            // When the file lies under the app's files directory, each path component below it is
            // changed with chmod: directories to 755 and the file itself to 644. For example,
            // "/apk/a.apk" splits into "", "apk" and "a.apk". The loop starts at index 1, so it
            // sets .../apk to 755 and .../apk/a.apk to 644.
            String dir = getFilesDir().getAbsolutePath();
            if (filePath.startsWith(dir)) {
                String substring = filePath.substring(dir.length());
                String[] dirs = substring.split(File.separator);
                String cmdDir = "";
                try {
                    for (int i = 1, len = dirs.length; i < len; i++) {
                        cmdDir = cmdDir + File.separator + dirs[i];
                        String mode = (i == len - 1) ? "644" : "755";
                        String[] cmd = {"chmod", mode, dir + cmdDir};
                        Process process = new ProcessBuilder(cmd).start();
                        // Each chmod finishes before the next component is processed. An IO or
                        // interrupt error skips the remaining components and is only printed.
                        process.waitFor();
                        process.destroy();
                    }
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }

            notificationHelper.showCompleted(task);
        }
    }

    /**
     * Header details from the worker are persisted immediately, so a later resume through
     * startTask can pass the saved etag and file path back to the worker.
     */
    private void onTaskInfoUpdated(long contentLength, String fileName,
                                   String filePath, String etag, long id) {
        TaskHolder holder = runningTasks.get(id);

        if (holder != null) {
            DownloadTask task = holder.task;
            task.setStatus(2);
            task.setContentLength(contentLength);
            task.setFileName(fileName);
            task.setFilePath(filePath);
            task.setEtag(etag);

            taskStore.updateTask(task);

            if (task.isVisible()) {
                notificationHelper.updateNotification(task);
            }
            statusNotifier.notifyInfoUpdated(task);
        }
    }

    private void startWaitingTasks() {
        // 启动任务会将其从 waitingTasks 中移除，因此遍历副本
        Collection<DownloadTask> tasks = new ArrayList<DownloadTask>(waitingTasks.values());
        boolean canStart = true;
        // Waiting tasks are tried in map iteration order, and the loop stops at the first one the
        // limits reject, even if a later task of another type could start.
        for (DownloadTask task : tasks) {
            canStart = canStartTask(task);
            if (canStart) {
                startTask(task);
            } else {
                break;
            }
        }
    }

    /**
     * Stops only when no counted message is queued and neither map holds a task. The shared
     * database and the task store are closed along with the service.
     */
    private void stopSelfIfIdle() {
        if (handler.hasPendingMessages()) {
            return;
        }

        if (runningTasks.isEmpty() && waitingTasks.isEmpty()) {
            DownloadDatabase.getInstance(this).close();

            stopSelf();
            if (taskStore != null) {
                taskStore.close();
            }
        }
    }

    /**
     * Empty paths are skipped, and the result of delete is not checked.
     */
    private void deleteTaskFile(String file) {
        if (!TextUtils.isEmpty(file)) {
            File f = new File(file);
            f.delete();
        }
    }

    /**
     * Lets runningTasks map an id to both its task and the worker that must be cancelled.
     */
    static class TaskHolder {
        DownloadTask task;
        DownloadWorker worker;
    }

    /**
     * 任务失败时，返回给 DownloadService 的结构体
     */
    static class DownloadError {
        int errorCode;
        String errorMessage;
        long taskId;
        int threadIndex;
    }

    /**
     * DownloadHandler主要用来处理请求和各种DownloadCallback
     */
    static class DownloadHandler extends Handler {
        static final int MSG_UPDATE_TASK_INFO = 1;
        static final int MSG_FAILED_TASK = 2;
        static final int MSG_COMPLETED_TASK = 3;
        static final int MSG_PROGRESS_TASK = 4;
        static final int MSG_SUBMIT_TASK = 11;
        static final int MSG_RESUME_TASK = 16;
        static final int MSG_CANCEL_TASK = 15;
        static final int MSG_MARK_UNFINISHED_TASK = 22;
        /**
         * Set by quit. After that, enqueueMessage refuses new messages, so callbacks arriving
         * after destruction are dropped.
         */
        private volatile boolean released = false;
        /**
         * Counts messages sent through enqueueMessage and not yet dispatched. Access is
         * synchronized because enqueueMessage and dispatchMessage can run on different threads.
         */
        private int pendingCount = 0;
        /**
         * Held weakly so that a queued message does not keep a destroyed service reachable; every
         * use checks for null.
         */
        WeakReference<DownloadService> serviceRef;

        public DownloadHandler(DownloadService service, Looper looper) {
            super(looper);
            serviceRef = new WeakReference<DownloadService>(service);
        }

        public boolean hasPendingMessages() {
            int pendingCount = getPendingCount();
            if (pendingCount > 0) return true;
            return false;
        }

        /**
         * 清空消息队列并停止 Looper
         */
        public void quit() {
            // Pending messages are removed and the count reset before the looper is stopped.
            clearMessages();
            Looper looper = getLooper();
            if (looper != null) {
                looper.quit();
            }
            released = true;
        }

        /**
         * 为了方便跟踪pending request的数量，通过enqueueMessage发送消息，而不是
         * 直接使用sendMessage
         * @param msg 要加入到消息队列的消息
         * @return true表示加入成功
         */
        public final boolean enqueueMessage(Message msg) {
            if (released) return false;
            // Only successful sends are counted, which keeps the count in step with the decrement
            // in dispatchMessage.
            boolean retval = super.sendMessage(msg);
            if (retval) {
                adjustPendingCount(true);
            }
            return retval;
        }

        public void clearMessages() {
            super.removeCallbacksAndMessages(null);
            resetPendingCount();
        }

        public synchronized int getPendingCount() {
            return pendingCount;
        }

        private synchronized void adjustPendingCount(boolean increase) {
            if (increase) {
                pendingCount++;
            } else {
                pendingCount--;
            }
        }

        private synchronized void resetPendingCount() {
            pendingCount = 0;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The count drops only after the message is handled, so a message still in progress
            // counts as pending to hasPendingMessages. The idle check then runs after every
            // message.
            super.dispatchMessage(msg);
            adjustPendingCount(false);

            DownloadService service = serviceRef.get();
            if (service == null) return;
            service.stopSelfIfIdle();
        }

        @Override
        public void handleMessage(Message msg) {
            DownloadService service = serviceRef.get();
            if (service == null) return;

            switch (msg.what) {
                case MSG_SUBMIT_TASK: {
                    DownloadTask task = (DownloadTask) msg.obj;
                    service.submitTask(task);
                    break;
                }
                case MSG_MARK_UNFINISHED_TASK: {
                    service.markUnfinishedTasks();
                    break;
                }
                case MSG_RESUME_TASK: {
                    // handleIntent boxed the id as a Long; it is -1 when the intent had none.
                    long id = ((Long) msg.obj).longValue();
                    service.resumeTask(id);
                    break;
                }
                case MSG_CANCEL_TASK: {
                    long id = ((Long) msg.obj).longValue();
                    service.cancelTask(id);
                    break;
                }
                case MSG_FAILED_TASK: {
                    DownloadError err = (DownloadError) msg.obj;
                    service.onTaskFailed(err.errorCode, err.errorMessage, err.taskId);
                    break;
                }
                case MSG_PROGRESS_TASK: {
                    DownloadTask task = (DownloadTask)msg.obj;
                    if (task != null) {
                        // arg1 carries the piece size set by onProgress.
                        service.onTaskProgress(task.getCurrentBytes(), msg.arg1, task.getId());
                    }
                    break;
                }
                case MSG_UPDATE_TASK_INFO: {
                    DownloadTask task = (DownloadTask)msg.obj;
                    if (task != null) {
                        service.onTaskInfoUpdated(task.getContentLength(), task.getFileName(),
                                task.getFilePath(), task.getEtag(), task.getId());
                    }
                    break;
                }
                case MSG_COMPLETED_TASK: {
                    DownloadTask task = (DownloadTask)msg.obj;
                    if (task != null) {
                        service.onTaskCompleted(task.getFilePath(), task.getId());
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMessage, DownloadWorker worker) {
        // Worker callbacks only package their arguments into a message, and all task changes
        // happen later on the handler thread. A null handler or worker is ignored.
        if (handler == null || worker == null) return;
        DownloadError error = new DownloadError();
        error.taskId = worker.getTaskId();
        error.threadIndex = worker.getThreadIndex();
        error.errorCode = errorCode;
        error.errorMessage = errorMessage;
        Message msg = handler.obtainMessage(DownloadHandler.MSG_FAILED_TASK, error);
        handler.enqueueMessage(msg);
    }

    @Override
    public void onCompleted(String filePath, DownloadWorker worker) {
        if (handler == null || worker == null) return;
        // A temporary task object carries only the id and the fields of this event. handleMessage
        // unpacks them, and the real task is looked up by id in runningTasks.
        DownloadTask task = new DownloadTask();
        task.setId(worker.getTaskId());
        task.setFilePath(filePath);

        Message msg = handler.obtainMessage(DownloadHandler.MSG_COMPLETED_TASK, task);
        handler.enqueueMessage(msg);
    }

    @Override
    public void onProgress(long bytesRead, int pieceSize, DownloadWorker worker) {
        if (handler == null || worker == null) return;
        DownloadTask task = new DownloadTask();
        task.setId(worker.getTaskId());
        task.setCurrentBytes(bytesRead);

        // pieceSize goes in arg1 and the worker's thread index in arg2.
        Message msg = handler.obtainMessage(DownloadHandler.MSG_PROGRESS_TASK, pieceSize, worker.getThreadIndex(), task);
        handler.enqueueMessage(msg);
    }


    @Override
    public void onInfoUpdated(long contentLength, String fileName,
                  String filePath, String etag, DownloadWorker worker) {
        if (handler == null || worker == null) return;

        DownloadTask task = new DownloadTask();
        task.setId(worker.getTaskId());
        task.setContentLength(contentLength);
        task.setFileName(fileName);
        task.setFilePath(filePath);
        task.setEtag(etag);

        Message msg = handler.obtainMessage(DownloadHandler.MSG_UPDATE_TASK_INFO, task);
        handler.enqueueMessage(msg);
    }
}
