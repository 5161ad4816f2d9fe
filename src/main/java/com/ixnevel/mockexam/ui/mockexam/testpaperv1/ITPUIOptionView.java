/*
 * Declares everything the exam presenter needs from its screen: drawing a page of rows, showing
 * each stage of listening, preparing, answering, recording, evaluating and submitting, reporting
 * failures, switching scrolling and editing on and off, and reading back answers and network
 * state. Because callers may be worker threads, an implementation has to move its view work onto
 * the main thread.
 */
package com.ixnevel.mockexam.ui.mockexam.testpaperv1;

import com.ixnevel.mockexam.utils.CountDownLatchWithTag;

import java.util.ArrayList;
import java.util.Map;

/**
 * What the exam's presenter asks of its screen. Calls may come from worker threads.
 */
public interface ITPUIOptionView {

    /** Draws the rows of one page; isLast for the paper's last page. */
    void drawOnePaperOnView(ArrayList<Object> itemDatas, boolean isLast);

    void drawUIListenTips();

    void drawUIListenQuestion();

    /** Counts the preparation time down, blocking the caller. */
    void drawUIWaitTime(double time);

    /** Counts the answer time down, blocking the caller. */
    void drawUIAnswerTime(boolean isCanStop, double answerTime);

    /** Shows which play of the audio runs, i from 0. */
    void drawMoreThanZeroPlay(int i);

    void drawRecordComplete();

    void drawUIPaperSubmitting();

    void drawUIPaperSubmitCompleted();

    /**
     * The latch lets a worker-thread caller wait for the user's answer to the failure, which comes
     * back in the latch's code and tag once it is counted down.
     */
    void drawUIPaperSubmitFailed(CountDownLatchWithTag tag, String msg, boolean isShowFullMsg);

    void drawUIAudioEvaluating();

    void drawUIAudioEvaluateComplete();

    void drawUICompletePaper();

    void drawUICurrentReading(int preIndex, int currentIndex);

    /**
     * Hands the user's response back through the latch in the same way.
     */
    void drawUINoUserInfo(CountDownLatchWithTag tag, String msg);

    void drawUIGettingPrepareInfo();

    void drawUIGettingPrepareOver();

    void drawUINetException();

    void drawUIEvalQueueSubmitting(int current, int allTimes);

    void updateEvalQueueSize(int totalSize, int current, int allTimes);

    void showSubmitMultipleFailed(int currentRequestTimes, int maxRequestTimes);

    void showUICanJumpAudio(String message);

    void hideUICanJumpAudio();

    void makeCanScrollable();

    void makeUnScrollable();

    void showSubmitUI();

    void hideSubmitUI();

    void showWorkDeleteDialog();

    boolean isNetConnected();

    /** The folder of the cue sounds. */
    String getNativeCachePath();

    /** The answers of the rows start to end, inclusive, as submit form fields. */
    Map<String, String> getAnswerOfQuestion(int start, int end);

    /** Edit boxes of the rows start to end, inclusive, take no more input. */
    void disableEdit(int start, int end);
}
