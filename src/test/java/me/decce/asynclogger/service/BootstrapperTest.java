/*
 * Runs StandInLoader in a fresh JVM inside a temporary directory, with a given main config and a
 * stdin script, then checks the merged stdout/stderr text and the log files left behind. The child
 * JVM uses the test class path and stubs/log4j2.xml with log4j2.debug on, so Log4j's status output
 * shows the ring buffer size and wait strategy the async context used.
 */
package me.decce.asynclogger.service;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BootstrapperTest {
    @TempDir
    Path dir;

    String run(String loader, String config, String input) throws Exception {
        write("config/asynclogger.toml", config);
        write("input", input);
        // The working directory is the temp dir, so config/ and logs/ resolve there. stderr is
        // merged into the returned text, and the input file feeds the loader its line commands.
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
        // An empty config gets all defaults, so ringBufferSize 0 maps to 65536.
        assertTrue(run("early", "", "").contains("ringbufferSize=65536,"));
    }

    @Test
    void graphicsWithAsyncSettingsAndSysOutRedirection() throws Exception {
        // -1 leaves the size to Log4j, which reports 4096. Yield maps to YieldingWaitStrategy. OUT
        // a and ERR b come back as STDOUT INFO and STDERR ERROR log lines.
        assertTrue(run("graphics", "ringBufferSize = -1\nwaitStrategy = \"Yield\"\nwrapSysOutSysErr = true", "OUT a\nERR b\n")
                .contains("=4096, waitStrategy=YieldingWaitStrategy") && file("logs/latest.log").contains("[main/INFO] [STDOUT]: a\n[main/ERROR] [STDERR]: b\n"));
    }

    @Test
    void partialConfigIsCompletedAndDisabledChangesNothing() throws Exception {
        // With enabled=false no async context is built, yet the file is still completed with its
        // commented defaults.
        assertTrue(!run("early", "enabled = false", "").contains("ringbufferSize"));
        String config = file("config/asynclogger.toml");
        assertTrue(config.contains("enable the mod\nenabled = false\n") && config.contains("-1 = use log4j2 default)\nringBufferSize = 0\n"));
    }

    @Test
    void filteringOfLogsAndSysOut() throws Exception {
        // The extra file adds "more" to the string rules.
        write("config/asynclogger/more.toml", "[filtering]\nstrings = [\"more\"]");
        for (String global : new String[] {"false", "true"}) {
            String output = run("early", "[filtering]\nenabled = true\nsysout = true\nglobal = " + global + "\nlevels = [\"WARN\", \"ERROR\"]\nloggers = [\"b\"]\nstrings = [\"c\"]\nregexes = [\"x+\"]",
                    "WARN a a\nINFO b b\nINFO a c\nINFO a xx\nINFO a more\nINFO a kept xx\nOUT c\nOUT kept\nERR d\n");
            // Only "kept xx" survives: "a a" goes by level, "b b" by logger, "c" by string, "xx"
            // by the full regex match and "more" by the merged string.
            assertTrue(file("logs/latest.log").endsWith("early\n[main/INFO] [a]: kept xx\n"));
            // OUT c is dropped by the string rule, and ERR d because System.err is checked at
            // ERROR, a listed level.
            assertTrue(output.contains("\nkept\n") && !output.contains("\nc\n") && !output.contains("\nd\n"));
        }
    }

    @Test
    void noDebugLogAndPerformance() throws Exception {
        // An empty archive is planted so its deletion can be checked.
        write("logs/debug-1.log.gz", "");
        assertTrue(run("early", "noDebugLog = true\ntestPerformance = true", "INFO game hello\n").contains(" ms, with AsyncLogger: "));
        // debug.log still ends with the loader line, which was logged before bootstrap removed the
        // appender.
        assertTrue(file("logs/latest.log").endsWith("hello\n") && file("logs/debug.log").endsWith("early\n"));
        assertTrue(!Files.exists(dir.resolve("logs/debug-1.log.gz")));
    }
}
