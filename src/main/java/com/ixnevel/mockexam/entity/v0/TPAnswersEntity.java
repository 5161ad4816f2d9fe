package com.ixnevel.mockexam.entity.v0;

/**
 * The answer of one question as it is submitted.
 */
public class TPAnswersEntity {
    public String problemId;
    public String result;
}
