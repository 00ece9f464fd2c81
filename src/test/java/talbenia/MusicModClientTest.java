/*
 * Drives the mod end to end through Launch: the /talbenia command starts its server on port 8080,
 * and each test then talks to it over real HTTP. Standard output is captured so tests can read
 * chat and log lines; join clears it and seats a fresh player named Alex before every test, and
 * stop fires the stopping event afterwards. Every test needs port 8080 to be free.
 */
package talbenia;

import static org.junit.Assert.*;

import host.Launch;
import java.io.*;
import java.net.*;
import net.minecraft.class_310;
import org.junit.*;

public class MusicModClientTest {
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeClass
    public static void load() throws Exception {
        System.setOut(new PrintStream(out, true));
        Launch.load();
    }

    @Before
    public void join() {
        Launch.client.field_1724 = new class_310.Player("Alex");
        out.reset();
        // The command must return 1 here; commandStartsAndStops shows it returning 0 when the port
        // is taken.
        assertEquals(1, Launch.type("/talbenia"));
    }

    @After
    public void stop() { Launch.stop(); }

    static HttpURLConnection http(String path, String post) throws IOException {
        var connection = (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
        if (post != null) {
            connection.setDoOutput(true);
            // Writing a body turns the request into a POST; it is sent once a response is first
            // read.
            connection.getOutputStream().write(post.getBytes());
        }
        return connection;
    }

    static String get(String path) throws IOException {
        return new String(http(path, null).getInputStream().readAllBytes());
    }

    @Test
    public void commandStartsAndStops() throws Exception {
        assertTrue(out.toString().contains("UI <http://localhost:8080>"));
        assertTrue(get("/").contains("<audio"));
        Launch.type("/talbenia");
        assertTrue(out.toString().endsWith("(client) stopped.\n"));
        // Holding 8080 on loopback makes the next start fail, which the command reports with 0 and
        // a log line.
        try (var taken = new ServerSocket(8080, 0, InetAddress.getLoopbackAddress())) {
            assertEquals(0, Launch.type("/talbenia"));
        }
        assertTrue(out.toString().contains("Failed to start TalbeNia"));
    }

    @Test
    public void sessionAndLeaving() throws Exception {
        assertTrue(get("/session").contains("\"username\":\"Alex\""));
        assertEquals(405, http("/session", "").getResponseCode());
        Launch.type("leave");
        assertEquals(403, http("/session", null).getResponseCode());
        // The tick after leaving lets the mod see that no player is present and shut the server
        // down, so the page becomes unreachable.
        Launch.tick();
        assertThrows(ConnectException.class, () -> get("/"));
    }

    @Test(timeout = 5000)
    public void coordinatesReachOpenPages() throws Exception {
        Launch.type("tp 3 70 -5 minecraft:the_nether");
        var events = new BufferedReader(new InputStreamReader(http("/events", null).getInputStream()));
        // Gives the server time to register the event stream before the tick broadcasts
        // coordinates.
        Thread.sleep(200);
        Launch.tick();
        String event = events.readLine();
        assertTrue(event, event.startsWith("data: {") && event.contains("\"x\":3.0") && event.contains("the_nether"));
    }

    @Test
    public void pageAddsZones() throws Exception {
        assertEquals(400, http("/zones", "{\"name\":\"\"}").getResponseCode());
        assertEquals(200, http("/zones", "{\"name\":\"Lake\",\"radius\":5}").getResponseCode());
        assertTrue(out.toString().endsWith("8080>\n[TalbeNia][client] Zone dynamically added: Lake\n"));
        // Gson skips null fields by default, so dimension and music are absent, and unset
        // coordinates print as 0.0.
        assertEquals("[{\"name\":\"Lake\",\"x\":0.0,\"z\":0.0,\"radius\":5.0}]", get("/zones"));
    }
}
