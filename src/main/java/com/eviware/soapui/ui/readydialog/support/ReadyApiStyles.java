/*
 * Shared style constants for the dialogs: one set of plain fonts in the "Dialog" logical font, and
 * a set of colors. Some colors are held as Color objects and others as hex strings. DialogSupport
 * puts the strings into HTML font tags and also decodes DESCRIPTION_LABEL into a Color for check
 * boxes, radio buttons and combo boxes. Many entries share a value: several blues are the same
 * hex, and aliases such as BLUE_BUTTON and BLUE_TEXT refer to the same Color object as BLUE.
 */
package com.eviware.soapui.ui.readydialog.support;

import java.awt.Color;
import java.awt.Font;

public class ReadyApiStyles {

    /**
     * The fonts differ only in size: 12, 14, 16 and 20 points, and DEFAULT and HELP_LINK are both
     * 14.
     */
    public static class Fonts {
        private static final String FONT_NAME = "Dialog";
        private static final int FONT_STYLE = Font.PLAIN;
        public static final Font DEFAULT = new Font(FONT_NAME, FONT_STYLE, 14);
        public static final Font SMALL = new Font(FONT_NAME, FONT_STYLE, 12);
        public static final Font BIG = new Font(FONT_NAME, FONT_STYLE, 20);
        public static final Font HELP_LINK = new Font(FONT_NAME, FONT_STYLE, 14);
        public static final Font INFO = new Font(FONT_NAME, FONT_STYLE, 16);
    }

    /**
     * Changing a base constant such as BLUE or GRAY also changes every alias assigned from it, but
     * not the entries that repeat the same hex literal.
     */
    public static class Colors {

        public static final Color LIGHT = Color.WHITE;
        public static final Color GRAY = Color.decode("#686868");
        public static final Color BLUE = Color.decode("#1270AA");
        public static final Color ENABLED_BUTTON = Color.decode("#1270AA");
        public static final Color ENABLED_BUTTON_TEXT = LIGHT;
        public static final Color DISABLED_BUTTON = Color.decode("#e9edef");
        public static final Color DISABLED_BUTTON_TEXT = GRAY;
        public static final Color BLUE_BUTTON = BLUE;
        public static final Color GREEN = Color.decode("#038661");
        public static final Color DISABLED_STEP_BUTTON_BACKGROUND = Color.decode("#C2C2C2");
        public static final Color DISABLED_STEP_TEXT = Color.decode("#4E4E4E");
        /**
         * String constants are used inside HTML markup; a Color is needed wherever Swing takes a
         * color directly.
         */
        public static final String HELP_LINK = "#1270AA";
        public static final Color BORDER = Color.decode("#C2C2C2");
        public static final String DESCRIPTION_TITLE = "#1270AA";
        public static final Color INFO_LABEL = Color.decode("#1270AA");
        public static final Color TEXT = Color.decode("#4E4E4E");
        public static final Color BLUE_TEXT = BLUE;
        public static final Color INACTIVE_BUTTON = Color.decode("#038661");
        public static final String DESCRIPTION_LABEL = "#686868";
        public static final Color ON_OFF_TRUE_BG = Color.decode("#1270AA");
        public static final Color ON_OFF_TRUE_TEXT = Color.decode("#FFFFFF");
        public static final Color ON_OFF_FALSE_BG = Color.decode("#E4E4E4");
        public static final Color ON_OFF_FALSE_TEXT = Color.decode("#000000");
        public static final Color ON_OFF_BORDER = Color.decode("#9D9D9D");

    }
}
