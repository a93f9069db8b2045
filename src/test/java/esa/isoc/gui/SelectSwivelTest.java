/*
 * Drives a SelectSwivel over a shared list model through its two lists and its >> and << buttons,
 * then through setSelection and changes to the model. The first JList holds the items not
 * selected, in model order, and the second the selected ones; the listener records the action
 * command of each move.
 */
package esa.isoc.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;

class SelectSwivelTest {

    /**
     * Copies a ListModel's elements in index order so they compare with a List.
     */
    private static List<Object> items(ListModel model) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < model.getSize(); i++) {
            items.add(model.getElementAt(i));
        }
        return items;
    }

    @Test
    void swivelSelectsAndDeselects() {
        DefaultListModel model = new DefaultListModel();
        model.addElement("Aap");
        model.addElement("Noot");
        model.addElement("Mies");
        SelectSwivel swivel = new SelectSwivel(model);
        final List<String> events = new ArrayList<String>();
        swivel.addActionListener(e -> events.add(e.getActionCommand()));
        List<JList> lists = Components.find(swivel, JList.class);
        JList remaining = lists.get(0), selected = lists.get(1);

        // Indices 0 and 2 are Aap and Mies, so moving them leaves only Noot.
        remaining.setSelectedIndices(new int[] {0, 2});
        Components.button(swivel, ">>").doClick();
        assertEquals(Arrays.asList("Noot"), items(remaining.getModel()));
        assertEquals(Arrays.asList("Aap", "Mies"), items(selected.getModel()));

        selected.setSelectedIndex(1);
        // Index 1 of the selected list is Mies; it returns to the remaining list after Noot, in
        // model order.
        Components.button(swivel, "<<").doClick();
        assertEquals(Arrays.asList("Aap"), swivel.getSelection());
        assertEquals(Arrays.asList("Noot", "Mies"), items(remaining.getModel()));
        assertEquals(Arrays.asList("select", "deselect"), events);

        // An element added to the model appears in the remaining list.
        model.addElement("Wim");
        assertEquals(Arrays.asList("Noot", "Mies", "Wim"), items(remaining.getModel()));
        // setSelection replaces the whole selection, so Aap goes back to the remaining list while
        // Noot and Wim move over.
        swivel.setSelection(Arrays.asList("Wim", "Noot"));
        assertEquals(Arrays.asList("Aap", "Mies"), items(remaining.getModel()));
        // Removing an element from the model also drops it from the selected list.
        model.removeElement("Wim");
        assertEquals(Arrays.asList("Noot"), items(selected.getModel()));
        swivel.setSelection(Collections.emptyList());
        assertEquals(0, selected.getModel().getSize());
    }
}
