/*
 * Starts a server process and tests the shield command through console lines on its standard input
 * and two protocol clients, and also checks ParticleAPI.getCircles directly. A reader thread
 * copies all server output into the shared log, and checks poll that log or the clients' fields
 * through await instead of waiting on events. enableAndDisable stops and restarts the server
 * itself, so it must leave one running with the default config and freshly joined players.
 */
package plugin.zozidalom.sp;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.Location;
import org.junit.*;

import client.Client;

public class ShieldTest {
    static final File DATA = new File("target/server/plugins/ShieldParticle");
    /**
     * Appended to by the output thread while tests read it, hence a StringBuffer; start clears it,
     * so text from before a restart cannot satisfy a later await.
     */
    static final StringBuffer log = new StringBuffer();
    static Process server;
    static Thread output;
    static int n;
    Client ann, bob;

    @BeforeClass
    public static void fresh() throws Exception {
        // Deleting both files makes the plugin write them anew on start, which enableAndDisable
        // then checks.
        new File(DATA, "config.yml").delete();
        new File(DATA, "lang.yml").delete();
        start();
    }

    static void start() throws Exception {
        log.setLength(0);
        ProcessBuilder builder = new ProcessBuilder("bash", "stubs/server").redirectErrorStream(true);
        builder.environment().put("PORT", "25566");
        server = builder.start();
        BufferedReader lines = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // The thread ends when the server's output stream closes, and stop waits for that through
        // join.
        output = new Thread(() -> lines.lines().forEach(line -> log.append(line).append('\n')));
        output.start();
        await(() -> log.indexOf("Done (") > 0);
    }

    @AfterClass
    public static void stop() throws Exception {
        console("stop");
        output.join();
    }

    static void console(String command) throws IOException {
        server.getOutputStream().write((command + "\n").getBytes());
        server.getOutputStream().flush();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 300 times 100 ms apart, about 30 s, and the final assert fails the test on a
        // timeout.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean());
    }

    // New names each time, so each test finds its own lines in the log.
    @Before
    public void join() throws Exception {
        n++;
        ann = player("Ann" + n, 0);
        bob = player("Bob" + n, 4);
        console("op Ann" + n);
        Thread.sleep(3000); // invulnerable after joining
    }

    Client player(String name, int x) throws Exception {
        Client c = new Client(name, 25566);
        console("effect " + name + " 6 1 9");
        console("tp " + name + " " + x + " 4 0");
        // The awaited x is the tp coordinate plus 0.5, for example 4.5 for Bob, and full health 20
        // must also have arrived.
        await(() -> c.x == x + 0.5 && c.health == 20);
        return c;
    }

    @After
    public void quit() throws Exception {
        ann.close();
        bob.close();
    }

    void shield(String state) throws Exception {
        ann.chat("/shield");
        // Searches the client's whole chat, so a test can find "on" and "off" once each, but a
        // second "on" would match the first message.
        await(() -> ann.chat.indexOf("Your shield is " + state) > 0);
    }

    @Test
    public void enableAndDisable() throws Exception {
        File config = new File(DATA, "config.yml");
        assertTrue(config.exists() && new File(DATA, "lang.yml").exists());
        stop();
        assertTrue(log.indexOf("Disabling ShieldParticle") > 0 && config.exists());
        // Replaces the whole config, and with shieldImmortal set, Bob's hit on a shielded Ann must
        // leave her at 20.
        Files.write(config.toPath(), "shieldImmortal: true".getBytes());
        start();
        join();
        shield("on");
        bob.attack(ann.entityId);
        await(() -> log.indexOf("]: Bob" + n + "\n") > 0);
        Thread.sleep(500);
        assertEquals(20, ann.health, 0);
        stop();
        config.delete();
        start();
        join();
    }

    @Test
    public void command() throws Exception {
        console("shield");
        await(() -> log.indexOf("Only players can use this command.") > 0);
        bob.chat("/shield");
        await(() -> bob.chat.indexOf("You have no permission") > 0);
        shield("on");
        shield("off");
    }

    @Test
    public void drawn() throws Exception {
        shield("on");
        Thread.sleep(1000);
        shield("off");
        Thread.sleep(500);
        // Ann, the owner, got some particle packets but fewer than Bob, and once the shield is off
        // neither count may grow.
        int owner = ann.particles, other = bob.particles;
        assertTrue(0 < owner && owner < other);
        Thread.sleep(500);
        assertEquals(owner + other, ann.particles + bob.particles);
    }

    // A move event finds the mover where it stood before that move: the second step is in range.
    @Test
    public void pushBack() throws Exception {
        shield("on");
        bob.move(1.6, 4, 0.5, 90);
        bob.move(1.5, 4, 0.5, 90);
        // A vx above 0 pushes Bob away from Ann at x 0.5, and he loses one health point.
        await(() -> bob.vx > 0 && bob.health == 19);
    }

    @Test
    public void protection() throws Exception {
        shield("on");
        console("summon Arrow 0.5 7 0.5 {Motion:[0.0,-2.0,0.0]}");
        await(() -> log.indexOf("]: Arrow\n") > 0);
        Thread.sleep(500);
        assertEquals(20, ann.health, 0);
        bob.attack(ann.entityId);
        await(() -> ann.health == 19);
    }

    @Test
    public void ownerQuits() throws Exception {
        shield("on");
        ann.close();
        await(() -> log.indexOf("Ann" + n + " left the game") > 0);
        // Bob must not be pushed or hurt near the departed owner's spot, and the log must show no
        // error; after she rejoins, no particles may arrive.
        bob.move(0.6, 4, 0.5, 90);
        bob.move(0.5, 4, 0.5, 90);
        Thread.sleep(1000);
        assertTrue(bob.vx == 0 && bob.health == 20 && log.indexOf("ERROR") < 0 && log.indexOf("Exception") < 0);
        ann = player("Ann" + n, 0);
        int seen = bob.particles;
        Thread.sleep(500);
        assertEquals(seen, bob.particles);
    }

    @Test
    public void getCircles() {
        // A null world is enough because the shown code only clones and shifts the location; each
        // of the 7 points must lie 1.5 from (1, 3) in x and z, at y 2.
        List<Location> points = ParticleAPI.getCircles(new Location(null, 1, 2, 3), 1.5, 7);
        assertEquals(7, points.size());
        for (Location point : points)
            assertTrue(Math.abs(Math.hypot(point.getX() - 1, point.getZ() - 3) - 1.5) < 1e-9 && point.getY() == 2);
    }
}
