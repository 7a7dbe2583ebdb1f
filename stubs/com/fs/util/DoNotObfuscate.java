/*
 * Stand-in for the engine library's marker interface (outside code, not served by any registry):
 * marks classes whose names must survive obfuscation. It has no members.
 */
package com.fs.util;

public interface DoNotObfuscate {
}
