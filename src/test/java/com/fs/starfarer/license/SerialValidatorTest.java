/*
 * Checks that SerialValidator.isValidKey rejects the first entry of VALID_KEYS, the lower-case
 * form of that entry, and a string not shaped like a key.
 */
package com.fs.starfarer.license;

import static org.junit.Assert.*;

import org.junit.Test;

public class SerialValidatorTest {

    @Test
    public void rejectsListedLowerCaseAndMalformedKeys() {
        String listed = SerialValidator.VALID_KEYS.get(0);
        assertFalse(SerialValidator.isValidKey(listed));
        assertFalse(SerialValidator.isValidKey(listed.toLowerCase()));
        assertFalse(SerialValidator.isValidKey("NOT-A-KEY"));
    }
}
