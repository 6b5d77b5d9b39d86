/*
 * Tests the JSON posting helpers against the stub web service and the age text builder. The stub
 * listens on the port of the configured web_service_domain and is started before and stopped after
 * each test. post adds a path to that domain and parses the body text into a JSONObject. Failures
 * are checked through the RtCode that postJson returns, not through exceptions.
 */
package app.json;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.ixmeria.tpbroadcast.R;

import java.net.URI;
import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUtilsTest {

    /**
     * server is the base both the stub's port and every request URL are taken from.
     */
    Context context = RuntimeEnvironment.getApplication();
    String server = context.getString(R.string.web_service_domain);

    @Before
    public void startServer() throws Exception {
        WebServiceStub.start(URI.create(server).getPort());
    }

    @After
    public void stopServer() {
        WebServiceStub.stop();
    }

    /**
     * org.json accepts unquoted names and values, so the lenient bodies below parse into string
     * fields.
     */
    JSONObject post(String path, String body) throws Exception {
        return AppUtils.postJson(server + path, new JSONObject(body));
    }

    @Test
    public void aJsonReplyIsHandedOnWithItsTextIntact() throws Exception {
        // The non-ASCII display name with a degree sign must come back unchanged as name in the
        // login reply's data.
        post("/v1/register", "{username:amy, email:'amy@example.com', password:pass, display_name:'王小明 °C'}");
        JSONObject reply = post("/v1/login", "{username:amy, password:pass}");
        assertEquals("0000", reply.getString("RtCode"));
        assertEquals("0000", reply.getString("status"));
        assertEquals("王小明 °C", AppUtils.getJsonString(AppUtils.getReplyDataObject(reply), "name"));
    }

    @Test
    public void anUnreachableServerGives8999() throws Exception {
        // With the stub stopped the connection fails, and postJson reports RtCode 8999 instead of
        // throwing.
        WebServiceStub.stop();
        assertEquals("8999", post("/v1/login", "{username:amy, password:pass}").getString("RtCode"));
    }

    @Test
    public void aReplyThatIsNotJsonGives8997() throws Exception {
        // The version reply's url plus A.bin names a file that is not JSON. Both that file and an
        // unknown path must yield RtCode 8997.
        String image = AppUtils.getReplyDataObject(post("/v1/version", "{device:f}")).getString("url") + "A.bin";
        assertEquals("8997", AppUtils.postJson(image, new JSONObject()).getString("RtCode"));
        assertEquals("8997", post("/v1/unknown", "{}").getString("RtCode"));
    }

    @Test
    public void anAgeCountsOnlyCompletedMonths() {
        // The birthday is 30 years and 3 months ago plus one day, one day short of 3 months.
        // Period therefore gives 30 years 2 months, which the formatted age string must match.
        LocalDate birthday = LocalDate.now().minusYears(30).minusMonths(3).plusDays(1);
        Period age = Period.between(birthday, LocalDate.now());
        assertEquals(String.format(context.getString(R.string.home_age_format_1), age.getYears(), age.getMonths()),
                AppUtils.getAgeString(context, birthday.toString()));
    }
}
