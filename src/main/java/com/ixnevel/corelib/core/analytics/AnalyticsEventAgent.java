/*
 * Every public method maps to one fixed event name and passes it to event(), so a call site only
 * picks the method; nothing is sent, counted or stored.
 */
package com.ixnevel.corelib.core.analytics;

import com.ixnevel.corelib.utils.LogUtils;

/**
 * The analytics service is not rebuilt: each event only writes its name to the log.
 */
public class AnalyticsEventAgent {
    private static final AnalyticsEventAgent INSTANCE = new AnalyticsEventAgent();

    public static AnalyticsEventAgent getInstance() {
        return INSTANCE;
    }

    private void event(String name) {
        // Example: EventMockExamSubmit() writes "analytics event: mock_exam_submit" at debug
        // level.
        LogUtils.debug("analytics event: " + name);
    }

    public void EventMockExamStart() {
        event("mock_exam_start");
    }

    public void EventMockExamExit() {
        event("mock_exam_exit");
    }

    public void EventMockExamContinue() {
        event("mock_exam_continue");
    }

    public void EventMockExamReContinue() {
        event("mock_exam_re_continue");
    }

    public void EventMockExamSubmit() {
        event("mock_exam_submit");
    }

    public void EventMockExamH5Submit() {
        event("mock_exam_h5_submit");
    }

    public void EventLabelUnKnow() {
        event("label_unknow");
    }
}
