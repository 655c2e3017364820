package de.cybetix.soccer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Server;

/*
    Starts the stand-in server with the plug-in, as its plugin.yml names it, in a temporary folder,
    and feeds it console lines.
*/
abstract class ConsoleTest {

    /**
     * The three numbers after ARMOR_STAND are its x, y and z.
     */
    private static final Pattern STAND = Pattern.compile("ARMOR_STAND (\\S+) (\\S+) (\\S+)");

    @TempDir
    File folder;
    Server server;

    Server start() throws Exception {
        // A second start() stops the first server and reuses the same folder, which lets tests
        // check what survives a restart.
        if (server != null)
            server.stop();
        // The plugin is loaded from the compiled classes of this project.
        return server = new Server(folder, new File("target/classes"));
    }

    // Runs the lines and returns what they printed
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines)
            out.append(server.run(line)).append('\n');
        return out.toString();
    }

    File dataFile(String name) {
        // The plug-in's data folder within the server folder.
        return new File(folder, "plugins/Soccer/" + name);
    }

    // Writes a file of the data folder, the way an admin edits it
    void write(String name, String text) throws IOException {
        // Creates the folders so a file can be written before the server has ever started.
        dataFile(name).getParentFile().mkdirs();
        Files.writeString(dataFile(name).toPath(), text);
    }

    // The position of the first armor stand that `entities` lists, or null
    double[] ball() {
        Matcher m = STAND.matcher(run("entities"));
        // Null when no armor stand is listed, that is, when no ball exists.
        if (!m.find())
            return null;
        return new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }

    @AfterEach
    void stop() {
        if (server != null)
            server.stop();
    }
}
