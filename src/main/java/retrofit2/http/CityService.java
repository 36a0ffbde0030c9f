/*
 * Declares Retrofit endpoints for paged listings, a topic lookup, a recommendation feed, rating
 * and multipart uploads. Each method returns a Call that sends nothing until it is executed or
 * enqueued. The Cache-Control headers set how long an HTTP cache may reuse each reply: a day for
 * listings and recommendations, 300 seconds for topic detail, and never without revalidation for
 * rating.
 */
package retrofit2.http;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import west.api.model.RecommendResponse;
import west.api.model.PostResponse;
import west.api.model.ResourceListResponse;
import west.api.model.TemplateListResponse;
import west.api.model.TopicDetailResponse;

public interface CityService {
    /**
     * A max-age of 86400 seconds lets a cache serve the same page for a day before asking the
     * server again.
     */
    @Headers("Cache-Control: public, max-age=86400")
    @GET("bXlia2dkL3JlY29tbWVuZA==")
    Call<ResourceListResponse> getBackgrounds(@Query("page") int page);
    /**
     * no-cache forces revalidation with the server, so a rating call is not answered from a stored
     * reply.
     */
    @GET("bXljb3VudGVyL3VwbG9hZA==")
    @Headers("Cache-Control: no-cache")
    Call<Object> ratePost(@Query("type") int type, @Query("id") String id);
    /**
     * The tid and content parts are prebuilt RequestBody objects, so they are sent as given with
     * no conversion.
     */
    @Multipart
    @POST("bXl0b3BpYy9wb3N0")
    Call<PostResponse> uploadPost(@Part MultipartBody.Part file, @Part("tid") RequestBody tid, @Part("content") RequestBody content);
    @GET("bXl0b3BpYy9ob21l")
    @Headers("Cache-Control: public, max-age=300")
    Call<TopicDetailResponse> getTopicDetail(@Query("tid") String tid);
    @GET("bXlob21lL2NvdXJzZQ==")
    @Headers("Cache-Control: public, max-age=86400")
    Call<RecommendResponse> getRecommend();
    @GET("bXl0ZW1wL3JlY29tbWVuZA==")
    @Headers("Cache-Control: public, max-age=86400")
    Call<TemplateListResponse> getTemplates(@Query("page") int page);

    @GET("bXl0ZW1wL3JlY29tbWVuZD9jPW4=")
    @Headers("Cache-Control: public, max-age=86400")
    Call<TemplateListResponse> getOtherTemplates(@Query("page") int page);

    /**
     * ext is a plain String part, so it passes through the Retrofit instance's request-body
     * converter, unlike the RequestBody parts in uploadPost.
     */
    @Multipart
    @POST("bXlsb2cvc2NlbmU=")
    Call<ResponseBody> uploadScFile(@Part MultipartBody.Part file, @Part("ext") String ext);

    @Multipart
    @POST("bXlsb2cvcGFzdGU=")
    Call<ResponseBody> uploadPsFile(@Part MultipartBody.Part profile, @Part("ext") String ext);
}
