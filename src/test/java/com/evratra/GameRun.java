package com.evratra;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Launcher;

/**
 * Starts the game through the launcher (a fresh class loader each time) with console commands and
 * returns what it printed, logs included.
 */
final class GameRun {
    private GameRun() {
    }

    static String play(Path gameDir, String... commands) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        try {
            Launcher.run(gameDir, new BufferedReader(new StringReader(String.join("\n", commands))), capture);
        } finally {
            System.setOut(old);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** The output after the last occurrence of the command's echo. */
    static String after(String out, String command) {
        return out.substring(out.lastIndexOf("> " + command + "\n"));
    }

    static String read(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
