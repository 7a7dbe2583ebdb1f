/*
 * Keeps combat listeners in an ObjectRepository, where they can be added or removed one at a time,
 * or found and removed by class.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.listeners.CombatListenerManagerAPI;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.List;

public class CombatListenerManager implements CombatListenerManagerAPI
{
    private ObjectRepository listeners = new ObjectRepository();

    public void addListener(Object listener)
    {
        this.listeners.add(listener);
    }

    public boolean hasListener(Object listener)
    {
        return this.listeners.contains(listener);
    }

    public void removeListener(Object listener)
    {
        this.listeners.remove(listener);
    }

    /**
     * Copies the matches first, so removing from the repository does not change the list being
     * looped over.
     */
    public void removeListenerOfClass(Class<?> clazz)
    {
        List list = new ArrayList(this.listeners.getList(clazz));
        for(Object listener : list)
            this.listeners.remove(listener);
    }

    public boolean hasListenerOfClass(Class<?> clazz)
    {
        return !this.listeners.getList(clazz).isEmpty();
    }

    @Override
    public <T> List<T> getListeners(Class<T> clazz)
    {
        return this.listeners.getList(clazz);
    }

    public boolean isEmpty()
    {
        return this.listeners.isEmpty();
    }
}
