/*
 * Posts form fields to a local server on a fixed port and checks each answer as status plus body.
 * The first test stores a location for a number and reads it back in several written forms. It
 * also reads it against another country, after a null location update, and after marking an unlock
 * purchase. The second test checks operator lookup by country and prefix and the country lookup by
 * IP. The server starts once for the class and stops after it.
 */
package com.rendatra.mntp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The stand-in server's numbering rules and lookups (a plain JUnit test, on a port of its own). */
public class ServerTest {

    private static final String BASE = "http://localhost:18080/MobileTracker/";
    private static StubServer server;

    @BeforeClass
    public static void start() {
        server = StubServer.start(18080);
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /**
     * Builds a URL-encoded body from alternating name and value arguments, encoding only values,
     * so an odd count throws; statuses from 400 up read the error stream, since getInputStream
     * throws for them, and the result looks like "200 {\"result\":[]}".
     */
    private static String post(String endpoint, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(BASE + endpoint).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return connection.getResponseCode() + " " + out.toString("UTF-8");
    }

    @Test
    public void aRegisteredNumberIsFoundHoweverItIsWritten() throws Exception {
        post("LocationTracker_android.php", "mobile_number", "9876500009", "datetime", "t1", "location", "1.5,2.5", "tblNm", "ind_rt", "player_id", "p9");
        // A +91 prefix, a leading 0, spaces and dashes, and a bare 91 prefix must all resolve to
        // the stored number.
        for (String written : new String[]{"+919876500009", "09876500009", "+91 98765-00009", "919876500009"}) {
            assertEquals(written, "200 {\"result\":[{\"location\":\"1.5,2.5\",\"datetime\":\"t1\",\"player_id\":\"p9\",\"purchased_unlock_num\":\"no\"}]}",
                    post("home_get_location.php", "number", written, "offshore", "ind", "regid", ""));
        }
        // The same number looked up under another country's table finds nothing.
        assertEquals("200 {\"result\":[]}", post("contact_get_location.php", "number", "9876500009", "offshore", "usa"));

        // A location of "null" updates only the datetime and keeps the last real location.
        post("LocationTracker_android.php", "mobile_number", "9876500009", "datetime", "t2", "location", "null", "tblNm", "ind_rt", "player_id", "p9");
        assertTrue(post("contact_get_location_test.php", "number", "9876500009", "offshore", "IND").contains("\"location\":\"1.5,2.5\",\"datetime\":\"t2\""));

        // Marking the unlock works only for a known number; an unregistered one answers "unknown
        // user".
        assertTrue(post("unlocknum_android.php", "mobile_number", "9876500009", "tblNm", "ind_rt", "purchasedVal", "Yes").contains("ok"));
        assertTrue(post("home_get_location.php", "number", "9876500009", "offshore", "ind").contains("\"purchased_unlock_num\":\"yes\""));
        assertTrue(post("unlocknum_android.php", "mobile_number", "9000000000", "tblNm", "ind_rt", "purchasedVal", "Yes").contains("unknown user"));
    }

    @Test
    public void aNumbersOperatorComesFromItsCountryAndLongestPrefix() throws Exception {
        // A +1 number is matched in the United States table on the prefix 650, although the
        // offshore field says ind.
        assertEquals("200 {\"result\":[{\"operator_state\":\"Mountain View;California\",\"operator_name\":\"AT&T\",\"mobile_prefix\":\"650\",\"country_name\":\"United States\",\"alpha2\":\"US\"}]}",
                post("contact_detail_new.php", "pragma", "+1 650 555 1234", "offshore", "ind", "infotech", ""));
        // A leading 0 under ind is read as an Indian number and matched on the four-digit prefix
        // 7001.
        assertTrue(post("contact_detail_new.php", "pragma", "07001123456", "offshore", "ind").contains("\"operator_name\":\"Jio\",\"mobile_prefix\":\"7001\""));
        assertTrue(post("contact_detail_new.php", "pragma", "+447700900123", "offshore", "ind").contains("\"operator_state\":\"mobile\""));
        // A +1 number with no matching prefix returns an empty result rather than an error.
        assertEquals("200 {\"result\":[]}", post("contact_detail_new.php", "pragma", "+15555550100", "offshore", "ind"));
        assertEquals("200 {\"result\":[{\"country_code\":\"IN\"}]}", post("get_country.php", "action", "ip"));
    }
}
