package esa.isoc.gui;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Modal message dialogs.
 */
public class MsgBox {

    /**
     * Shows a modal error dialog and returns when the user closes it.
     * @param parent The component the dialog is placed over, may be null.
     * @param message The message.
     * @param title The dialog title.
     */
    public static void showError(Component parent, String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
