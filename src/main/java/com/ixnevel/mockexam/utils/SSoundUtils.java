/*
 * Builds one question's evaluation request as JSON, nested under "request": each call makes a new
 * random UUID, so repeated calls for the same question carry different ids, along with the bean's
 * content as reference text, its id, the paper and task ids, and the student id from UserManager.
 */
package com.ixnevel.mockexam.utils;

import com.galnerex.data.config.UserManager;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class SSoundUtils {

    /**
     * The evaluation engine's request for one question: a new request id, the question's reference
     * text and ids, and the user.
     */
    public static JSONObject galneRexRequestParams1(String taskId, String paperId,
                                                    TestPaperV1Entity.DataBean.PaperPageListBean bean) {
        try {
            JSONObject request = new JSONObject()
                    .put("request_id", UUID.randomUUID().toString())
                    .put("ref_text", bean.getContent())
                    .put("problem_id", bean.getId())
                    .put("paper_id", paperId)
                    .put("task_id", taskId)
                    .put("user_id", UserManager.getInstance().getStudentId());
            return new JSONObject().put("request", request);
        } catch (JSONException e) {
            // The checked JSONException becomes an unchecked one, so callers need no catch block.
            throw new IllegalArgumentException(e);
        }
    }
}
