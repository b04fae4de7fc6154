package me.decce.asynclogger.service;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootstrapperTest {
    @TempDir
    Path dir;

    // Runs the stand-in loader in its own JVM and game directory.
    String run(String loader, String config, String input) throws Exception {
        if (config != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/asynclogger.toml"), config);
        }
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dlog4j2.debug", "-cp",
                System.getProperty("java.class.path"), "net.neoforged.fml.loading.StandInLoader", loader)
                .directory(dir.toFile()).redirectErrorStream(true).start();
        process.getOutputStream().write(input.getBytes());
        process.getOutputStream().close();
        return new String(process.getInputStream().readAllBytes());
    }

    String file(String name) throws Exception {
        return Files.readString(dir.resolve(name));
    }

    @Test
    void early() throws Exception {
        String output = run("early", null, "INFO game hello\n");
        assertTrue(output.contains("Starting AsyncLogger disruptor for this context with ringbufferSize=65536,"));
        assertTrue(output.contains("[main/INFO] [game]: hello") && file("logs/latest.log").contains("[game]: hello"));
    }

    @Test
    void graphics() throws Exception {
        assertTrue(run("graphics", "ringBufferSize = -1", "WARN game hello\n").contains("ringbufferSize=4096,"));
        assertTrue(file("logs/latest.log").contains("[main/WARN] [game]: hello"));
    }

    @Test
    void asyncSettings() throws Exception {
        String output = run("early", "ringBufferSize = 1024\nwaitStrategy = \"Yield\"", "INFO game hello\n");
        assertTrue(output.contains("ringbufferSize=1024, waitStrategy=YieldingWaitStrategy"));
    }

    @Test
    void partialConfigIsCompletedAndDisabledChangesNothing() throws Exception {
        assertFalse(run("early", "enabled = false\n[filtering]\nstrings = [\"a\"]", "INFO game hello\n").contains("AsyncLogger disruptor"));
        assertTrue(file("logs/latest.log").contains("[game]: hello"));
        String config = file("config/asynclogger.toml");
        assertTrue(config.contains("#Specifies whether to enable the mod\nenabled = false\n"));
        assertTrue(config.contains("\tstrings = [\"a\"]\n") && config.contains("-1 = use log4j2 default)\nringBufferSize = 0\n"));
    }
}
