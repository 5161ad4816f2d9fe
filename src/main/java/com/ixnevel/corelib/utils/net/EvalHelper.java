/*
 * Callers set the listener, then add tasks built with create or createSubmitTask, and
 * addEvalRunnable starts a loop on the single worker thread when none runs. The queue, limit and
 * counters are guarded by the instance lock, while engine evaluation and the network submit run
 * unlocked on the worker. The head task stays queued until it succeeds, so tasks go out strictly
 * in order and a failing head holds back those behind it.
 */
package com.ixnevel.corelib.utils.net;

import android.text.TextUtils;

import com.galnerex.data.config.AppConfigs;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.core.network.Api;
import com.ixnevel.corelib.core.network.error.XSServerException;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.stubengine.SpeechEngine;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The upload queue of the mock exam: the answers that were not sent at once. One worker thread
 * takes the tasks in order: an eval task is first evaluated by the engine on its recording, to
 * get its request, record and connection ids, then every task is submitted. A failed attempt is
 * retried after a short pause, without end until an upload limit is set; from then on the failed
 * attempts are counted and reported, and at the limit the queue is dropped, its tasks handed to the
 * listener's report. A task whose work was deleted (code 3001) drops the queue. The limit lasts
 * until the queue is empty.
 */
public class EvalHelper {
    /**
     * Without a limit, a head that keeps failing is tried again about once a second.
     */
    private static final long RETRY_PAUSE_MS = 1000;
    private static final int CODE_WORK_DELETED = 3001;
    /**
     * Event type posted on the app bus when a deleted work ends the run; BaseActivity subclasses
     * get it in onEventHandler.
     */
    private static final int EVENT_WORK_DELETED = 50114;
    private static final int DONE = 0;
    private static final int FAILED = 1;
    private static final int DELETED = 2;
    /**
     * Set by instance() and cleared by destroy, so a destroyed helper is never handed out again.
     */
    private static EvalHelper sInstance;

    private final LinkedList<EvalParamsEntity> mQueue = new LinkedList<>();
    /**
     * One thread, so attempts never overlap and the engine serves one task at a time.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    private final SpeechEngine mEngine = new SpeechEngine();
    /**
     * Set on the caller's thread and read by the worker; addEvalRunnable calls it directly, so set
     * it before the first task.
     */
    private volatile OnQueueComplete mOnQueueComplete;
    /** 0 while no limit is set. */
    private int mUploadLimitNum;
    /** Failed attempts in a row since the limit was set. */
    private int mFailNum;
    /**
     * True from scheduling a loop until that loop exits or endRun runs; it keeps a second loop
     * from starting on the same queue.
     */
    private boolean mWorking;
    /**
     * Read by the worker after an unlocked attempt, so destroy's flag is seen without taking the
     * lock.
     */
    private volatile boolean mDestroyed;

    public static synchronized EvalHelper instance() {
        if (sInstance == null) {
            sInstance = new EvalHelper();
        }
        return sInstance;
    }

    public void setOnQueueComplete(OnQueueComplete onQueueComplete) {
        mOnQueueComplete = onQueueComplete;
    }

    public synchronized boolean isEmptyQueue() {
        return mQueue.isEmpty();
    }

    public synchronized int getEvalQueueSize() {
        return mQueue.size();
    }

    /**
     * The tasks still queued, in order.
     */
    public synchronized List<EvalParamsEntity> getEvalCollection() {
        // A copy, so callers can keep it while the worker removes tasks; the task objects are
        // shared, and evaluate may still write their ids.
        return new ArrayList<>(mQueue);
    }

    /**
     * The worker stops after this many failed attempts in a row.
     */
    public synchronized void setUploadLimitNum(int num) {
        // Counting starts from the next failure, since mFailNum only grows while the limit is
        // above 0. Example: with limit 3, failures report 1 and 2 and are retried, then the third
        // reports 3 and drops the queue.
        mUploadLimitNum = num;
    }

    /**
     * Queues the task, reports the new size and starts the worker when it is not working.
     */
    public void addEvalRunnable(EvalParamsEntity entity) {
        int size;
        synchronized (this) {
            mQueue.add(entity);
            size = mQueue.size();
        }
        // Reported outside the lock, on the caller's thread.
        mOnQueueComplete.onQueueSizeChange(size);
        synchronized (this) {
            // Checked under the same lock that work() uses to clear mWorking when it finds the
            // queue empty, so a task added at that moment is either seen by the running loop or
            // starts a new one.
            if (!mWorking) {
                mWorking = true;
                mWorker.execute(this::work);
            }
        }
    }

    /**
     * Stops the worker and drops the queue; the next instance() is a new queue.
     */
    public void destroy() {
        synchronized (EvalHelper.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        synchronized (this) {
            mDestroyed = true;
            mQueue.clear();
        }
        // Interrupts the worker: an interrupted sleep returns at once, and an interrupted
        // evaluation or submit fails and then returns on mDestroyed.
        mWorker.shutdownNow();
        mEngine.delete();
    }

    private void work() {
        while (true) {
            EvalParamsEntity task;
            synchronized (this) {
                task = mQueue.peek();
                if (task == null || mDestroyed) {
                    mWorking = false;
                    return;
                }
            }
            int outcome = attempt(task);
            if (mDestroyed) {
                return;
            }
            // Read once, so the whole pass reports to one listener even if it is replaced
            // meanwhile.
            OnQueueComplete listener = mOnQueueComplete;
            if (outcome == DONE) {
                int size;
                synchronized (this) {
                    // EvalParamsEntity keeps Object's equals, so this removes exactly the task
                    // just tried.
                    mQueue.remove(task);
                    mFailNum = 0;
                    size = mQueue.size();
                    // An empty queue lifts the limit, so the next run retries without end until a
                    // limit is set again.
                    if (size == 0) {
                        mUploadLimitNum = 0;
                    }
                }
                listener.onQueueSizeChange(size);
                // onComplete needs both conditions: the sent task was marked last and nothing
                // remains; reaching empty with any other task only reports size 0.
                if (task.lastQuestion && size == 0) {
                    listener.onComplete();
                }
            } else if (outcome == DELETED) {
                // Every queued task is dropped, not only the deleted one, and size 0 is reported
                // before the event is posted.
                endRun();
                listener.onQueueSizeChange(0);
                EventBusManager.getInstance().post(new EventBusManager.MessageEvent(EVENT_WORK_DELETED));
                return;
            } else {
                int failNum;
                boolean stop;
                synchronized (this) {
                    // With no limit failNum is 0, so nothing is reported and the head is simply
                    // retried after the pause.
                    failNum = mUploadLimitNum > 0 ? ++mFailNum : 0;
                    stop = mUploadLimitNum > 0 && failNum >= mUploadLimitNum;
                }
                if (failNum > 0) {
                    listener.onUploadNumChange(failNum);
                }
                if (stop) {
                    // the listener has taken the tasks left for a later upload
                    endRun();
                    listener.onQueueSizeChange(0);
                    return;
                }
                try {
                    Thread.sleep(RETRY_PAUSE_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /**
     * Drops the queue and its limit: the next task starts a new run.
     */
    private synchronized void endRun() {
        mQueue.clear();
        mUploadLimitNum = 0;
        mFailNum = 0;
        // Cleared so the next addEvalRunnable schedules a fresh loop; on the single-thread
        // executor that loop only starts once the current one has returned.
        mWorking = false;
    }

    /**
     * Evaluates the task when it still needs it, then submits it.
     */
    private int attempt(EvalParamsEntity task) {
        // needEval turns false only after a successful evaluation, so a task that failed
        // evaluation is evaluated again on retry, while one that failed only at submit is just
        // resubmitted.
        if (task.needEval && !evaluate(task)) {
            return FAILED;
        }
        Map<String, String> map = new HashMap<>();
        // Ids a task never got are sent as the empty strings of their field defaults.
        map.put("access-token", AppConfigs.getInstance().getAccessToken());
        map.put("task_id", task.taskId);
        map.put("time", task.spendTime);
        map.put("completed", task.completed);
        map.put("request_id", task.requestId);
        map.put("record_id", task.recordId);
        map.put("connection_id", task.connectId);
        map.put("result_id", task.resultId);
        String appMemo = AppConfigs.getInstance().getAppMemo();
        // app_memo is added only when the settings hold one and completed is exactly "1".
        if (!TextUtils.isEmpty(appMemo) && TextUtils.equals("1", task.completed)) {
            map.put("app_memo", appMemo);
        }
        try {
            // Blocks the worker until the answer comes. Api's converter turns a non-zero code into
            // XSServerException, which blockingFirst rethrows unwrapped, so its code can be read
            // below.
            Api.instance().getMockExamService().startTestTask(map, task.answers).blockingFirst();
            return DONE;
        } catch (XSServerException e) {
            LogUtils.error("eval queue submit failed: " + e.code + " " + e.getMessage());
            return e.code == CODE_WORK_DELETED ? DELETED : FAILED;
        } catch (RuntimeException e) {
            LogUtils.error("eval queue submit failed: " + e);
            return FAILED;
        }
    }

    /**
     * Asks the engine about the task's recording and keeps the ids of its result.
     */
    private boolean evaluate(EvalParamsEntity task) {
        // The latch turns the engine's callbacks into a blocking call; onEnd releases it whatever
        // its id, and there is no timeout.
        CountDownLatch latch = new CountDownLatch(1);
        JSONObject[] result = new JSONObject[1];
        try {
            mEngine.evaluate(new JSONObject(task.request), task.audioPath, new SpeechEngine.Listener() {
                @Override
                public void onResult(JSONObject jsonObject) {
                    // The last result before onEnd wins; ending without one makes the attempt
                    // fail.
                    result[0] = jsonObject;
                }

                @Override
                public void onEnd(int id, String msg) {
                    if (id != 0) {
                        LogUtils.error("eval queue evaluation failed: " + id + " " + msg);
                    }
                    latch.countDown();
                }
            });
            latch.await();
        } catch (JSONException | InterruptedException e) {
            return false;
        }
        if (result[0] == null) {
            return false;
        }
        // optString gives "" for a missing key, and a missing params, request or app object leaves
        // those ids unchanged.
        JSONObject params = result[0].optJSONObject("params");
        if (params != null) {
            JSONObject request = params.optJSONObject("request");
            if (request != null) {
                task.requestId = request.optString("request_id");
            }
            JSONObject app = params.optJSONObject("app");
            if (app != null) {
                task.connectId = app.optString("connect_id");
            }
        }
        task.recordId = result[0].optString("recordId");
        // Cleared only after the ids are stored, so retries skip evaluation.
        task.needEval = false;
        return true;
    }

    /**
     * Told how the queue goes, on the worker thread (or the caller's, when a task is added).
     */
    public interface OnQueueComplete {
        void onQueueSizeChange(int size);

        /**
         * An attempt failed while a limit is set; num counts the failed attempts in a row.
         */
        void onUploadNumChange(int num);

        /**
         * The last question's task was sent and the queue is empty.
         */
        void onComplete();
    }

    /**
     * One task of the queue: the answers of a part of the paper with the fields of its submit.
     */
    public static class EvalParamsEntity {
        /** The engine's request of an eval task, as JSON text. */
        private String request;
        private String audioPath;
        private Map<String, String> answers;
        private String spendTime;
        private String completed;
        private String taskId;
        private String resultId;
        private String requestId = "";
        private String connectId = "";
        private String recordId = "";
        private boolean needEval;
        private boolean lastQuestion;

        /**
         * A task whose recording at audioPath is evaluated for request before it is submitted.
         */
        public static EvalParamsEntity create(JSONObject request, String audioPath, Map<String, String> answers,
                                              String spendTime, String completed, String taskId, String resultId) {
            EvalParamsEntity entity = new EvalParamsEntity();
            entity.request = request.toString();
            entity.audioPath = audioPath;
            entity.needEval = true;
            entity.fill(answers, spendTime, completed, taskId, resultId);
            return entity;
        }

        /**
         * A task that is only submitted, with the ids it already has.
         */
        public static EvalParamsEntity createSubmitTask(Map<String, String> answers, String spendTime, String completed,
                                                        String taskId, String resultId, String requestId,
                                                        String connectId, String recordId) {
            EvalParamsEntity entity = new EvalParamsEntity();
            entity.fill(answers, spendTime, completed, taskId, resultId);
            entity.requestId = requestId;
            entity.connectId = connectId;
            entity.recordId = recordId;
            return entity;
        }

        private void fill(Map<String, String> answers, String spendTime, String completed, String taskId,
                          String resultId) {
            this.answers = answers;
            this.spendTime = spendTime;
            this.completed = completed;
            this.taskId = taskId;
            this.resultId = resultId;
        }

        /**
         * Whether this task carries the last answer of the paper.
         */
        public void setLastQuestion(boolean lastQuestion) {
            // Read on the worker thread, so set it before the task is passed to addEvalRunnable.
            this.lastQuestion = lastQuestion;
        }
    }
}
