package me.decce.asynclogger.service;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootstrapperTest {
    @TempDir
    Path dir;

    // Runs the stand-in loader in a child JVM.
    String run(String loader, String config, String input) throws Exception {
        write("config/asynclogger.toml", config);
        write("input", input);
        return new String(new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dlog4j2.debug", "-Dlog4j2.configurationFile="
                + Path.of("stubs/log4j2.xml").toAbsolutePath(), "-cp", System.getProperty("java.class.path"), "net.neoforged.fml.loading.StandInLoader", loader)
                .directory(dir.toFile()).redirectErrorStream(true).redirectInput(dir.resolve("input").toFile()).start().getInputStream().readAllBytes());
    }

    void write(String name, String text) throws Exception {
        Files.createDirectories(dir.resolve(name).getParent());
        Files.writeString(dir.resolve(name), text);
    }

    String file(String name) throws Exception {
        return Files.readString(dir.resolve(name));
    }

    @Test
    void early() throws Exception {
        assertTrue(run("early", "", "INFO game hello\n").contains("ringbufferSize=65536,"));
    }

    @Test
    void graphicsWithAsyncSettings() throws Exception {
        assertTrue(run("graphics", "ringBufferSize = -1\nwaitStrategy = \"Yield\"", "INFO game hello\n").contains("=4096, waitStrategy=YieldingWaitStrategy"));
    }

    @Test
    void partialConfigIsCompletedAndDisabledChangesNothing() throws Exception {
        assertTrue(!run("early", "enabled = false", "").contains("ringbufferSize"));
        String config = file("config/asynclogger.toml");
        assertTrue(config.contains("enable the mod\nenabled = false\n") && config.contains("-1 = use log4j2 default)\nringBufferSize = 0\n"));
    }
}
