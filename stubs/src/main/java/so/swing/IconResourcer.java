/* Stand-in for the SO Swing library (framework not available): icons; the art is missing, so each is a blank placeholder. */
package so.swing;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconResourcer {

	public static Icon getIcon(String name) {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}

	public static Icon getScaledBaseIcon(Icon icon, int width, int height) {
		return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
	}
}
