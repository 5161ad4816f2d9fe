/*
 * A Retrofit interface for the practice endpoints, whose paths are relative to the Retrofit base
 * URL. Both calls send the access token, as a query parameter on the GET and as a form field on
 * the POST. Each returns an RxJava Observable that wraps the reply in BaseEntity. Instances come
 * from Api.instance().create.
 */
package com.galnerex.practive.presenter;

import com.ixnevel.corelib.core.network.service.practice.entity.TextBookDetail;
import com.ixnevel.corelib.core.network.service.practice.entity.TextBookSelectData;
import com.ixnevel.corelib.entity.BaseEntity;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The practice API: the catalogue of textbooks and the choice of a book.
 */
public interface PracticeBookSource {

    @GET("practice/textbooks")
    Observable<BaseEntity<TextBookSelectData>> getTextBooks(@Query("access-token") String token);

    /**
     * Makes the book the chosen one; answers it with its lessons.
     */
    @FormUrlEncoded
    @POST("practice/choose")
    Observable<BaseEntity<TextBookDetail>> chooseBook(@Field("book_id") int bookId,
                                                      @Field("access-token") String token);
}
