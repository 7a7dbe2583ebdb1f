/*
 * Checks the key tables filled by loadKeyNames. Codes map to display names, including mouse button
 * 2000 and wheel code 3000, and names map back to codes. Unmatched input falls back to -1 for
 * names, NONE_LABEL for code 0, or unknown_ plus the code.
 */
package com.fs.starfarer.title.input;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeyCodesTest {

    @Test
    public void namesAndCodesMapBothWays() throws Exception {
        KeyCodes.loadKeyNames();
        assertEquals("空格键", KeyCodes.getKeyName(57));
        assertEquals("左键", KeyCodes.getKeyName(2000));
        assertEquals("鼠标滚轮上", KeyCodes.getKeyName(3000));
        assertEquals("Esc", KeyCodes.getKeyName(1));
        assertEquals(54, KeyCodes.getKeyCode("Shift"));
        // The lookup also accepts SPACE, though the display name for 57 is different.
        assertEquals(57, KeyCodes.getKeyCode("SPACE"));
        assertEquals(-1, KeyCodes.getKeyCode("no such key"));
        assertEquals(KeyCodes.NONE_LABEL, KeyCodes.getKeyName(0));
        assertEquals("unknown_1999", KeyCodes.getKeyName(1999));
    }
}
