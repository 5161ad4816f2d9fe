/*
 * Builds one Retrofit client lazily: responses pass through a code check wrapped around Gson, and
 * calls come back as RxJava 2 types. Services are made by create, and getMockExamService is a
 * shortcut for the exam submit service.
 */
package com.ixnevel.corelib.core.network;

import com.galnerex.data.config.AppConfigs;
import com.google.gson.Gson;
import com.ixnevel.corelib.core.network.error.XSServerException;
import com.ixnevel.corelib.core.network.service.mockexam.MockExamService;
import com.ixnevel.corelib.entity.BaseEntity;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The API services, on the base URL of the settings. An answer whose code is not 0 reaches the
 * observer's onError as an XSServerException.
 */
public class Api {
    private static Api instance;
    private final Retrofit retrofit;

    private Api(String baseUrl) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new CodeCheckFactory())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized Api instance() {
        if (instance == null) {
            // The base URL is read once, at first use; a later change in AppConfigs does not reach
            // this client.
            instance = new Api(AppConfigs.getInstance().getApiBaseUrl());
        }
        return instance;
    }

    public <S> S create(Class<S> service) {
        return retrofit.create(service);
    }

    public MockExamService getMockExamService() {
        return create(MockExamService.class);
    }

    /**
     * Hands each answer to the Gson converter, then fails the call when its code is not 0.
     */
    private static class CodeCheckFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // nextResponseBodyConverter skips this factory, so the body is parsed by the converter
            // after it instead of looping back here.
            Converter<ResponseBody, Object> next = retrofit.nextResponseBodyConverter(this, type, annotations);
            return body -> {
                Object value = next.convert(body);
                // Only BaseEntity answers are checked; other types pass as parsed. Example: code 0
                // returns the entity, while code 5 throws XSServerException(5, message), which the
                // call's observer gets in onError.
                if (value instanceof BaseEntity && ((BaseEntity<?>) value).code != 0) {
                    throw new XSServerException(((BaseEntity<?>) value).code, ((BaseEntity<?>) value).message);
                }
                return value;
            };
        }
    }
}
