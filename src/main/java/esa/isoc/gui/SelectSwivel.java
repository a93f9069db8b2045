/*
 * Shows a master ListModel as two lists side by side: values not in the selected set on the left,
 * values in it on the right. Both sides are inner models that walk the master model on every call,
 * so no copies need syncing. Buttons and double-clicks only edit the shared selected set.
 * fireModelChanged then repaints both lists, and action listeners get "select" or "deselect". A
 * listener on the master model drops vanished values from the set and refreshes both sides. Both
 * sides keep master order, not the order of selection.
 */
package esa.isoc.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Shows a combo of selected and unselected values from a list model. Swivel to select and
 * deselect. Synchronizes to underlying list model. Two JLists, with data models that
 * delegate to the same master model. Can inject a list cell renderer to the JLists.
 */
public class SelectSwivel extends JPanel {
    private JList remainingList = new JList(), selectedList = new JList();
    private JButton select = new JButton(">>"), deselect = new JButton("<<");
    private ListModel listModel;
    /**
     * Membership in this set alone decides which side a master value appears on; lookups use
     * equals and hashCode, and both inner models read it directly.
     */
    private Set<Object> selected = new HashSet<Object>();
    private List<ActionListener> actionListeners = new ArrayList<ActionListener>();
    private ListDataListener listDataListener = new ListDataListener() {
        // Rebuilds the full list of what is still in the master model rather than using the
        // event's indices, because the removed elements can no longer be read. Example: master
        // [A,B,C], selected {A,C}; removing C gives values [A,B], so retainAll leaves {A}.
        public void intervalRemoved(ListDataEvent e) {
            // a value removed from the master model leaves the selection too
            List<Object> values = new ArrayList<Object>();
            for (int i = 0; i < listModel.getSize(); i++) {
                values.add(listModel.getElementAt(i));
            }
            selected.retainAll(values);
            notifyLists();
        }
        public void intervalAdded(ListDataEvent e) { notifyLists(); }
        public void contentsChanged(ListDataEvent e) { notifyLists(); }

        // Both inner models derive their contents from the master model, so JLists only learn of
        // new sizes or orders when those models fire contentsChanged.
        private void notifyLists() {
            fireModelChanged(); // otherwise lists are not updated
        }
    };

    /**
     * Shows a combo of selected and unselected values from the given model. Swivel to
     * select and deselect. Synchronizes to underlying list model. Two JLists, with data
     * models that delegate to the same master model. Can inject a list cell renderer to
     * the JLists.
     *
     * @param model The model to show.
     */
    public SelectSwivel(ListModel model) {
        this.listModel = model;
        // The false model shows values outside the selected set (left side); the true model shows
        // values inside it (right side).
        remainingList.setModel(new BooleanListModel(false));
        selectedList.setModel(new BooleanListModel(true));
        select.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Selection is cleared before firing because after the move the old selected
                // indices would point at different values on the left.
                selected.addAll(Arrays.asList(remainingList.getSelectedValues()));
                remainingList.getSelectionModel().clearSelection();
                fireAction(new ActionEvent(SelectSwivel.this, 0, "select"));
            }
        });
        deselect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selected.removeAll(Arrays.asList(selectedList.getSelectedValues()));
                selectedList.getSelectionModel().clearSelection();
                fireAction(new ActionEvent(SelectSwivel.this, 0, "deselect"));
            }
        });
        selectedList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // locationToIndex returns -1 when the list is empty, which the check below
                    // skips.
                    int index = selectedList.locationToIndex(e.getPoint());
                    if (index >= 0) {
                        selected.remove(selectedList.getModel().getElementAt(index));
                        selectedList.getSelectionModel().clearSelection();
                        fireAction(new ActionEvent(SelectSwivel.this, 0, "deselect"));
                    }
                }
            }
        });
        remainingList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    int index = remainingList.locationToIndex(e.getPoint());
                    if (index >= 0) {
                        selected.add(remainingList.getModel().getElementAt(index));
                        remainingList.getSelectionModel().clearSelection();
                        fireAction(new ActionEvent(SelectSwivel.this, 0, "select"));
                    }
                }
            }
        });

        // Registering before layout means master-model changes refresh the lists from construction
        // onwards.
        installListDataListener();
        layoutPanel(remainingList, selectedList, select, deselect);
    }

    /**
     * Removing before adding keeps a single registration if this runs twice for the same model; a
     * null model simply gets no listener.
     */
    private void installListDataListener() {
        if (listModel != null) {
            listModel.removeListDataListener(listDataListener);
            listModel.addListDataListener(listDataListener);
        }
    }

    /**
     * Lists are refreshed before listeners run, so a listener calling getSelection or reading the
     * lists sees the state after the move.
     */
    private void fireAction(ActionEvent e) {
        fireModelChanged();
        for (ActionListener l : actionListeners) {
            l.actionPerformed(e);
        }
    }

    protected void fireModelChanged() {
        // Only BooleanListModel instances can be told to fire, so any other model set on a list is
        // skipped.
        for (ListModel m : new ListModel[]{remainingList.getModel(), selectedList.getModel()}) {
            if (m != null && (m instanceof BooleanListModel)) {
                ((BooleanListModel) m).fireContentsChanged();
            }
        }
    }

    protected void layoutPanel(JList left, JList right, JButton add, JButton remove) {
        buildLayoutByGridBagLayout(left, right, add, remove);
    }

    /**
     * Builds three grid columns: remaining list in column 0, buttons in column 1 with zero weight,
     * selected list in column 2. The two lists each have weight 0.5, so extra space splits evenly
     * between them.
     */
    protected void buildLayoutByGridBagLayout(JList left, JList right, JButton add, JButton remove) {
        setVisibleRowCount(6);

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        JComponent leftScroll = wrapInScroll(left);

        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
        add.setAlignmentX(JButton.CENTER_ALIGNMENT);
        remove.setAlignmentX(JButton.CENTER_ALIGNMENT);
        // Glue above and below centres the two buttons vertically; the 12-pixel strut keeps them
        // apart.
        buttons.add(Box.createVerticalGlue());
        buttons.add(add);
        buttons.add(Box.createVerticalStrut(12));
        buttons.add(remove);
        buttons.add(Box.createVerticalGlue());

        JComponent rightScroll = wrapInScroll(right);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5);
        add(leftScroll, c);

        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        add(buttons, c);

        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 0;
        c.weightx = 0.5;
        c.weighty = 0.5;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(5, 5, 5, 5);
        add(rightScroll, c);

        setPreferredSize(new Dimension(450, 300));
    }

    protected JComponent wrapInScroll(JList list) {
        // With no horizontal scrollbar, wide entries are clipped to the column width; the 110x90
        // minimum stops GridBagLayout from collapsing a list when space is short.
        JScrollPane scroll = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroll.setMinimumSize(new Dimension(110, 90));
        return scroll;
    }

    public void setVisibleRowCount(int rows) {
        remainingList.setVisibleRowCount(rows);
        selectedList.setVisibleRowCount(rows);
    }

    /**
     * Moves the listener from the old model to the new one, then refreshes both sides so they
     * reflect the new master contents with the current selected set.
     */
    public void setModel(ListModel model) {
        if (listModel != null) {
            listModel.removeListDataListener(listDataListener);
        }
        this.listModel = model;
        installListDataListener();
        fireModelChanged();
    }

    /**
     * Returns a new list each call, so callers may change it without touching the set; its order
     * follows HashSet iteration, not the master model.
     */
    public List<Object> getSelection() {
        List<Object> l = new ArrayList<Object>();
        l.addAll(selected);
        return l;
    }

    /**
     * Replaces the whole set and refreshes the lists but fires no action event.
     */
    public void setSelection(Collection<? extends Object> l) {
        selected.clear();
        selected.addAll(l);
        fireModelChanged();
    }

    /**
     * Listeners run in the order added, after the lists refresh, on each select or deselect.
     */
    public void addActionListener(ActionListener l) {
        actionListeners.add(l);
    }

    public void setCellRenderer(ListCellRenderer cellRenderer) {
        remainingList.setCellRenderer(cellRenderer);
        selectedList.setCellRenderer(cellRenderer);
    }

    /**
     * Stand-alone demo: builds a frame on the event dispatch thread with a three-value
     * DefaultListModel.
     */
    public static void main(String[] x) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Try me");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

                DefaultListModel model = new DefaultListModel();
                model.addElement("Aap");
                model.addElement("Noot");
                model.addElement("Mies");
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout());
                SelectSwivel f = new SelectSwivel(model);
                panel.add(f, BorderLayout.CENTER);
                frame.getContentPane().add(panel);
                frame.setSize(new Dimension(600, 250));
                frame.setVisible(true);
            }
        });
    }

    /**
     * Holds no elements itself: each call rescans the master model and filters by membership in
     * the selected set, so cost grows with the master size.
     */
    private class BooleanListModel implements ListModel {
        boolean isSelected;
        List<ListDataListener> dataListeners = new ArrayList<ListDataListener>();

        /**
         * Construct.
         *
         * @param isSelected Whether this model exposes selected records
         *                   or the unselected records.
         */
        public BooleanListModel(boolean isSelected) {
            this.isSelected = isSelected;
        }

        /**
         * Add a data listener. Listener is fired on all contents changed.
         */
        public void addListDataListener(ListDataListener l) {
            dataListeners.add(l);
        }

        /**{@inheritDoc} */
        public Object getElementAt(int index) {
            // Counts selected (in) and unselected (out) values separately while walking master
            // order. Example: master [Aap,Noot,Mies], selected {Noot}: on the right side index 0
            // is Noot; on the left side Aap is out 0 and Mies is out 1, so index 1 returns Mies.
            int in = 0, out = 0;
            for (int i = 0; i < listModel.getSize(); i++) {
                Object o = listModel.getElementAt(i);
                if (selected.contains(o)) {
                    if (in == index && isSelected) {
                        return o;
                    }
                    in++;
                } else {
                    if (out == index && !isSelected) {
                        return o;
                    }
                    out++;
                }
            }
            // Reached when the index exceeds the filtered count for this side.
            throw new IllegalStateException("Can't get index " + index);
        }

        /**{@inheritDoc} */
        public int getSize() {
            // The two sizes always add up to the master size; they match getElementAt only while
            // each selected value appears exactly once in the master model. Example: 3 master
            // values with 1 selected gives 1 on the right and 2 on the left.
            return isSelected ? selected.size() : listModel.getSize() - selected.size();
        }

        /**{@inheritDoc} */
        public void removeListDataListener(ListDataListener l) {
            dataListeners.remove(l);
        }

        /**
         * Fire contents changed event to listeners.
         */
        public void fireContentsChanged() {
            // Indices -1 signal no specific range, because any part of the filtered view may have
            // changed.
            ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
            for (ListDataListener l : dataListeners) {
                l.contentsChanged(e);
            }
        }
    }

}
