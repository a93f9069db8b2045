/*
 * Test helpers that walk a Swing component tree depth first to collect components of a type, to
 * pick a button by its label, or to poll the open windows until one shows a wanted component.
 */
package esa.isoc.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

/**
 * Finds components in a Swing tree, in the order they were added.
 */
public final class Components {

    private Components() {
    }

    public static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // A match is added before its own children are searched, so a parent comes before the
        // components inside it.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                // Any component that is an AWT Container is searched, which covers every Swing
                // component; one without children adds nothing.
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }

    public static AbstractButton button(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        // Throwing AssertionError makes a missing button fail the calling test.
        throw new AssertionError("No button " + text);
    }

    /**
     * Waits up to ten seconds for a showing window that holds a component of the given type.
     */
    public static <T> T showing(Class<T> type) throws InterruptedException {
        // 200 tries 50 ms apart give the ten seconds; hidden windows are searched too but skipped
        // by the isShowing check.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                List<T> found = find(w, type);
                if (w.isShowing() && !found.isEmpty()) {
                    return found.get(0);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No window with " + type.getSimpleName());
    }
}
