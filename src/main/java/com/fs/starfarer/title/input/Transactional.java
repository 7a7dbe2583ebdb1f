/*
 * Declares methods to report pending changes and to commit or discard them.
 */
package com.fs.starfarer.title.input;

public interface Transactional
{
    public abstract boolean changesPending();

    public abstract void commitChanges();

    public abstract void rollbackChanges();
}
