/*
 * Builds the mock exam's HTTP requests as Retrofit calls over RxJava. Each method creates
 * MoldTestService from Api.instance() and returns its Observable subscribed on the io scheduler,
 * so the network work never runs on the caller's thread. Results also arrive on io threads, so
 * callers must move to the main thread themselves before touching views.
 */
package com.ixnevel.mockexam.core.network;

import com.ixnevel.corelib.core.network.Api;
import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.UserInfoSettingEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * The mock exam's requests; each runs on the io scheduler.
 */
public class MoldTestRSManager {
    private static final MoldTestRSManager INSTANCE = new MoldTestRSManager();

    public static MoldTestRSManager getInstance() {
        return INSTANCE;
    }

    public Observable<BaseEntity<UserInfoSettingEntity>> requestUserInfo(Map<String, String> params) {
        // The service is created anew on each call; each map entry becomes one query parameter of
        // user/info.
        return Api.instance().create(MoldTestService.class).userInfo(params).subscribeOn(Schedulers.io());
    }

    /**
     * The paper of a task: params task_id and access-token.
     */
    public Observable<TestPaperV1Entity> requestPaper(Map<String, String> params) {
        return Api.instance().create(MoldTestService.class).paper(params).subscribeOn(Schedulers.io());
    }

    public interface MoldTestService {

        /**
         * The path is resolved against the base URL that Api.instance() was built with.
         */
        @GET("user/info")
        Observable<BaseEntity<UserInfoSettingEntity>> userInfo(@QueryMap Map<String, String> params);

        @GET("mock/paper")
        Observable<TestPaperV1Entity> paper(@QueryMap Map<String, String> params);
    }
}
