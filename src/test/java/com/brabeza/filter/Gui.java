package com.brabeza.filter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

import com.brabeza.Report;

/**
 * Test support: an empty preferences folder, the sample report, and the
 * windows and components that a test drives.
 */
final class Gui {
    interface WindowAction {
        void run(Window window) throws Exception;
    }

    static {
        // the preferences go to a new empty folder, in the JVM of each test class
        try {
            // This runs on the first use of Gui, so anything that read user.home before that saw
            // the old home folder.
            System.setProperty("user.home", Files.createTempDirectory("prefs").toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static Report sample() throws Exception {
        return Report.load(new File("examples/sample.report").getPath());
    }

    /** Runs the action on the event thread once a window of the type shows. */
    static void whenShown(final Class<? extends Window> type, final WindowAction action) {
        // Polls every 100 ms because the caller is blocked by a modal dialog. The Swing timer
        // repeats until stopped and fires on the event thread. If no such window ever shows, it
        // never stops.
        final Timer timer = new Timer(100, null);
        timer.addActionListener(e -> {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    // Stopped before the action so that the next tick cannot act on the same
                    // window again.
                    timer.stop();
                    try {
                        action.run(window);
                    } catch (Exception ex) {
                        // This throws on the event thread, not the test thread, so the test fails
                        // only through its own assertions.
                        throw new RuntimeException(ex);
                    }
                    return;
                }
            }
        });
        timer.start();
    }

    /** All components of the type inside the container, in tree order. */
    static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                // Depth first: a component comes before its descendants, and a match nested in a
                // match is listed too.
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }
}
