package com.jaltelor.photocollage;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Paths;

/**
 * The content server stand-in (stubs/server) in its own JVM, started from the project root and
 * stopped by its handle; as a {@code @ClassRule} it runs around a test class.
 */
public class ContentServerProcess extends ExternalResource {
    private Process process;

    /** Starts the server and returns once ports 80 and 443 answer. */
    public void start() throws Exception {
        new File("target").mkdirs();
        // Runs the single source file with this JVM's java launcher. All output goes to a log
        // under target, which is created just before.
        process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/server/src/ContentServer.java")
                .redirectErrorStream(true).redirectOutput(new File("target/content-server.log")).start();
        // One 60-second deadline covers both ports. A process that has died fails at once instead
        // of waiting out the deadline.
        long deadline = System.currentTimeMillis() + 60000;
        for (int port : new int[] {80, 443}) {
            while (!answers(port)) {
                if (!process.isAlive() || System.currentTimeMillis() > deadline) {
                    stop();
                    throw new IllegalStateException("content server did not start, see target/content-server.log");
                }
                Thread.sleep(100);
            }
        }
    }

    public void stop() {
        process.destroy();
        // Waits for the exit, so a following start cannot find the old server still answering on
        // its ports.
        process.onExit().join();
    }

    @Override
    protected void before() throws Exception {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    private static boolean answers(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
