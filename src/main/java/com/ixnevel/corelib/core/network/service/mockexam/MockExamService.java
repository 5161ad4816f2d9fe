/*
 * Both field maps go into one form-encoded POST body to mock/submit under Api's base URL, and the
 * answer's code is checked by Api's converter.
 */
package com.ixnevel.corelib.core.network.service.mockexam;

import com.ixnevel.corelib.entity.BaseEntity;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MockExamService {

    /**
     * Submits the answers of one part of a mock exam paper.
     */
    @FormUrlEncoded
    @POST("mock/submit")
    Observable<BaseEntity<String>> startTestTask(@FieldMap Map<String, String> params,
                                                 @FieldMap Map<String, String> answers);
}
