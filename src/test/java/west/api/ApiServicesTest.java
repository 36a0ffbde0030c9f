package west.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.http.CityService;
import retrofit2.http.parcelable.Post;
import retrofit2.http.parcelable.Template;
import server.StandInServer;
import west.api.model.PostResponse;
import west.api.model.ResourceListResponse;
import west.api.model.TemplateListResponse;
import west.api.model.TopicDetailResponse;

@RunWith(RobolectricTestRunner.class)
public class ApiServicesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void templatesComeInTwoPages() throws Exception {
        CityService service = ApiServices.getCityService();
        TemplateListResponse.TemplateListData first = service.goWashingtonShs(1).execute().body().getData();
        TemplateListResponse.TemplateListData second = service.goWashingtonShs(2).execute().body().getData();
        assertEquals(2, first.getTotal());
        assertEquals(4, first.getLists().size());
        assertEquals(2, second.getLists().size());
        Template t = first.getLists().get(0);
        assertEquals(101, t.getId());
        assertEquals(2, t.getLayerNum());
        assertEquals(450, t.getLayers().get(1).getCenterX());
        assertTrue(t.getDownloadUrl().startsWith(StandInServer.startShared().getBaseUrl()));
        assertEquals(0, service.goWashingtonShs(3).execute().body().getData().getLists().size());
    }

    @Test
    public void backgroundsArePaged() throws Exception {
        ResourceListResponse.ResourceListData page = ApiServices.getCityService().goChicago(2).execute().body().getData();
        assertEquals(2, page.getTotal());
        assertEquals(205, page.getLists().get(0).getId());
        assertTrue(page.getLists().get(0).getCoverImageUrl().endsWith("/files/background/205.png"));
    }

    @Test
    public void postedUploadIsListedInTheTopic() throws Exception {
        File image = File.createTempFile("upload", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file1", image.getName(), fileBody);
        PostResponse posted = ApiServices.getCityService().goDenver(part,
                RequestBody.create(MediaType.parse("text/plain"), "1"),
                RequestBody.create(MediaType.parse("text/plain"), "My photo")).execute().body();
        Post post = posted.getData();
        assertEquals("My photo", post.getContent());

        List<TopicDetailResponse.TopicDetailData.TopicSection> sections =
                ApiServices.getCityService().goSanJose("1").execute().body().getData().getLists();
        assertEquals("New", sections.get(1).getTitle());
        Post listed = sections.get(1).getPosts().get(0);
        assertEquals(post.getPid(), listed.getPid());
        okhttp3.Response image2 = make.BaseApplication.getHttpClient(false)
                .newCall(new okhttp3.Request.Builder().url(listed.getImageUrl()).build()).execute();
        assertEquals(3, image2.body().bytes().length);
    }

    @Test
    public void likesAndUnlikesAreCounted() throws Exception {
        CityService service = ApiServices.getCityService();
        assertEquals(25, likes(service, 1001));
        service.comeBoston(11, "1001").execute();
        service.comeBoston(11, "1001").execute();
        assertEquals(27, likes(service, 1001));
        service.comeBoston(12, "1001").execute();
        assertEquals(26, likes(service, 1001));
    }

    private static long likes(CityService service, long pid) throws Exception {
        for (Post post : service.goSanJose("1").execute().body().getData().getLists().get(0).getPosts()) {
            if (post.getPid() == pid) {
                return post.getLikeCnt();
            }
        }
        return -1;
    }
}
