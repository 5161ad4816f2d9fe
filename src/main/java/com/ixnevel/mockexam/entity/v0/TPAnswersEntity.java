/*
 * One submitted answer: the problem id, and a result that starts empty rather than null for an
 * unanswered question.
 */
package com.ixnevel.mockexam.entity.v0;

/**
 * The answer of one question as it is submitted; a question left unanswered submits an empty
 * result (a form field cannot be null).
 */
public class TPAnswersEntity {
    public String problemId;
    public String result = "";
}
