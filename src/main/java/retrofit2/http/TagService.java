/*
 * Declares one Retrofit lookup by caseid whose reply may be cached for twelve hours.
 */
package retrofit2.http;

import retrofit2.Call;

import west.api.model.TagResponse;

public interface TagService {
    @GET("bXl0YWcvcXVlcnk=")
    @Headers("Cache-Control: public, max-age=43200")
    Call<TagResponse> getTag(@Query("caseid") String caseId);
}
