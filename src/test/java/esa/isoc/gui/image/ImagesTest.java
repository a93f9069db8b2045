/*
 * Calls the static image getters of ISOCImages and IsocImage and checks that each icon has a size
 * and that scaled icons have the requested size. It also checks that some getters return the same
 * icon object on repeated calls, and that IsocImage answers with null rather than an exception for
 * a name it has no image for.
 */
package esa.isoc.gui.image;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import esa.isoc.gui.Components;

/**
 * ISOCImages and IsocImage over the placeholder images.
 */
class ImagesTest {

    @Test
    void isocImagesGettersGiveIcons() {
        // A width above zero shows that each of the eight images was actually loaded.
        ImageIcon[] icons = {ISOCImages.getIntegralLogo(), ISOCImages.getEsaLogo(), ISOCImages.getEsaFlags(),
                             ISOCImages.getIsocText(), ISOCImages.getIsocLogo(), ISOCImages.getEstecLogo(),
                             ISOCImages.getSplashScreen(), ISOCImages.getPGTTitlebarIcon()};
        for (ImageIcon icon : icons) {
            assertTrue(icon.getIconWidth() > 0);
        }
        // The same object on both calls shows the logo is cached rather than loaded again.
        assertSame(ISOCImages.getEsaLogo(), ISOCImages.getEsaLogo());
        // Asking for 30 by 20 gives an icon 30 pixels wide.
        assertEquals(30, ISOCImages.getScaledEstecLogo(30, 20).getIconWidth());
        // A width of -1 with height 24 gives an icon 24 pixels wide, and asking again with the
        // same sizes returns the same object.
        assertSame(ISOCImages.getScaledIsocLogo(-1, 24), ISOCImages.getScaledIsocLogo(-1, 24));
        assertEquals(24, ISOCImages.getScaledIsocLogo(-1, 24).getIconWidth());

        // The combined logo panel holds two labels, the first icon 40 and the second 50 pixels
        // high; the larger panel holds three labels.
        Container logos = ISOCImages.getEsaIntLogos();
        List<JLabel> labels = Components.find(logos, JLabel.class);
        assertEquals(2, labels.size());
        assertEquals(40, labels.get(0).getIcon().getIconHeight());
        assertEquals(50, labels.get(1).getIcon().getIconHeight());
        assertEquals(3, Components.find(ISOCImages.getEsaIsocIntLogos(), JLabel.class).size());
    }

    @Test
    void isocImageGettersGiveIconsOrNull() {
        assertNotNull(IsocImage.getImageIcon(IsocImage.SAVE));
        assertNotNull(IsocImage.getImage(IsocImage.RUSSIAN_FLAG));
        assertNotNull(IsocImage.getImageIcon(IsocImage.SPLASHSCREEN));
        // A name with no image gives null from all three getters, including the scaled one.
        assertNull(IsocImage.getImageIcon("no-such.gif"));
        assertNull(IsocImage.getImage("no-such.gif"));
        assertNull(IsocImage.getScaledIcon("no-such.gif", 16, 16));
        assertEquals(32, IsocImage.getScaledIcon(IsocImage.ZOOM_IN, 32, 32).getIconWidth());
        // A width of -1 with height 20 gives an icon 20 pixels high.
        assertEquals(20, IsocImage.getScaledIntegralLogo(-1, 20).getIconHeight());
    }
}
