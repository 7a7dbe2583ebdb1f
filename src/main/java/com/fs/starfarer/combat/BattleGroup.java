/*
 * Holds the ships of one battle group (up to 12), its queue of fleet orders and a BattleGroupAI
 * that runs it. Orders are queued with giveOrder, which spends a point from the owner's
 * OrderManager, and are popped from the head by completeCurrentOrder. A RETREAT order given to a
 * non-detached group is not queued but copied to every member through the FleetCommander. advance
 * runs the AI each frame and clears the queue once the group empties.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.BattleGroupAI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.util.container.Pair;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class BattleGroup
{
    /**
     * Starts with every role allowed, so canUseWeapon passes every weapon until this set is
     * narrowed.
     */
    private EnumSet<WeaponRole> allowedRoles = EnumSet.allOf(WeaponRole.class);

    private int rank;
    private List<DeployedFleetMember> members;
    private List<FleetOrder> orders;
    private int ownerId;
    private BattleGroupAI groupAI;
    private final FleetCommander owner;
    /**
     * Remembers that the group was already empty on the last advance, so the orders are cleared
     * once when it empties, not every frame.
     */
    private boolean wasIdle;

    public BattleGroup(FleetCommander owner, int ownerId, int rank)
    {
        this.members = new LinkedList();
        this.orders = new ArrayList();
        this.wasIdle = false;
        this.owner = owner;
        this.ownerId = ownerId;
        this.rank = rank;
        this.groupAI = new BattleGroupAI(this);
    }

    /**
     * Each hint needs its own role: a STRIKE hint needs STRIKE, a PD or ANTI_FTR hint needs PD,
     * and a MISSILE type needs MISSILE. So a missile with a PD hint needs both PD and MISSILE.
     */
    public boolean canUseWeapon(CombatWeapon weapon)
    {
        if(weapon.hasAIHint(WeaponAPI.AIHints.STRIKE) && !allowedRoles.contains(WeaponRole.STRIKE))
            return false;
        if((weapon.hasAIHint(WeaponAPI.AIHints.PD) || weapon.hasAIHint(WeaponAPI.AIHints.ANTI_FTR)) && !allowedRoles.contains(WeaponRole.PD))
            return false;
        if(weapon.getType() == WeaponAPI.WeaponType.MISSILE && !allowedRoles.contains(WeaponRole.MISSILE))
            return false;

        return true;
    }

    public void advance(float elapsed)
    {
        this.groupAI.advance(elapsed);

        // Acts only when the group changes state: it clears orders when it first becomes empty and
        // re-arms when members return.
        if(this.hasNoMembers() && !this.wasIdle)
        {
            this.clearOrders();
            this.wasIdle = true;
        }
        else if(!this.hasNoMembers() && this.wasIdle)
            this.wasIdle = false;
    }

    public DeployedFleetMember getGroupLeader()
    {
        return this.groupAI.getGroupLeader();
    }

    public int getMemberCount()
    {
        return this.members.size();
    }

    public int getRank()
    {
        return this.rank;
    }

    public void setRank(int rank)
    {
        this.rank = rank;
    }

    /**
     * Returns false for null, duplicate or 13th members. The default ENGAGE order is given only
     * after the add, because giveOrder ignores groups with no members.
     */
    public boolean addMember(DeployedFleetMember member)
    {
        if(member == null || this.members.contains(member))
            return false;

        if(this.members.size() >= 12)
            return false;

        this.members.add(member);
        if(this.members.size() == 1 && this.getOrders().size() == 0)
        {
            FleetOrder order = new FleetOrder(this, FleetOrder.OrderType.ENGAGE);
            this.giveOrder(order);
        }

        return true;
    }

    /**
     * Resets the AI once the group is empty so no stale state is left for the next members.
     */
    public void removeMember(DeployedFleetMember member)
    {
        this.members.remove(member);
        if(this.members.isEmpty())
            this.groupAI.reset();
    }

    public void clearMembers()
    {
        this.members.clear();
        if(this.members.isEmpty())
            this.groupAI.reset();
    }

    /**
     * Returns the live list, so changes made by callers skip the cap and duplicate checks in
     * addMember.
     */
    public List<DeployedFleetMember> getMembers()
    {
        return this.members;
    }

    /**
     * The head of the queue is the order being carried out; later entries wait their turn.
     */
    public FleetOrder getCurrentOrder()
    {
        if(this.orders.isEmpty())
            return null;

        return this.orders.get(0);
    }

    public boolean isCurrentOrder(FleetOrder.OrderType type)
    {
        if(this.getCurrentOrder() != null && this.getCurrentOrder().getType() == type)
            return true;

        return false;
    }

    public List<FleetOrder> getOrders()
    {
        return this.orders;
    }

    /**
     * The queue must not be empty, since ArrayList.remove(0) then throws. If the order that comes
     * up next is a lone RETREAT, it goes to every member as in giveOrder.
     */
    public void completeCurrentOrder()
    {
        this.orders.remove(0);
        FleetOrder order = this.getCurrentOrder();
        if(order != null && order.getType() == FleetOrder.OrderType.RETREAT && !this.isDetachedRank() && this.orders.size() == 1)
            this.issueOrderToAll(order);
    }

    public void clearOrders()
    {
        this.orders.clear();
    }

    public boolean isDetachedRank()
    {
        if(this.rank == -1)
            return true;

        return false;
    }

    /**
     * Loops over a copy so that changes the owner makes to this group's members do not break the
     * loop. Each member's new group gets a queue holding only this order.
     */
    private void issueOrderToAll(FleetOrder order)
    {
        for(DeployedFleetMember member : new LinkedList<>(this.members))
        {
            this.owner.removeFromBattleGroup(member);
            BattleGroup ourGroup = this.owner.getBattleGroup(member);
            ourGroup.clearOrders();
            ourGroup.getOrders().add(order);
        }

        this.groupAI.reset();
    }

    /**
     * A new order is dropped when the last queued order is ENGAGE or RETREAT, or when it repeats a
     * CAPTURE of the same objective.
     */
    public void giveOrder(FleetOrder order)
    {
        if(this.hasNoMembers())
            return;

        if(this.orders.size() > 0)
        {
            FleetOrder lastOrder = this.orders.get(this.orders.size() - 1);
            FleetOrder.OrderType lastType = lastOrder.getType();
            FleetOrder.OrderType newType = order.getType();

            if(lastType != FleetOrder.OrderType.ENGAGE && lastType != FleetOrder.OrderType.RETREAT)
            {
                if(newType == FleetOrder.OrderType.ENGAGE && lastType == FleetOrder.OrderType.ENGAGE)
                    return;

                if(newType == FleetOrder.OrderType.CAPTURE && lastType == FleetOrder.OrderType.CAPTURE
                        && lastOrder.getObjective() == order.getObjective())
                    return;
            }
            else
            {
                return;
            }
        }

        // A retreat given to an idle, non-detached group costs no order point and goes straight to
        // every member.
        if(order.getType() == FleetOrder.OrderType.RETREAT && !this.isDetachedRank() && this.orders.isEmpty())
        {
            CombatEngine.getInstance().reportOrderGiven(this.ownerId, order);
            this.issueOrderToAll(order);
            return;
        }
        else
        {
            OrderManager orderManager = CombatEngine.getInstance().getFleetManager(this.ownerId).getOrderManager();
            // With no points left the order is not queued, but the AI is still notified below.
            if(orderManager.hasOrders())
            {
                this.orders.add(order);
                orderManager.releaseOrder();
                CombatEngine.getInstance().reportOrderGiven(this.ownerId, order);
            }
        }
        
        this.groupAI.notifyNewOrderGivenToBattleGroup(order);
    }

    public int getOwnerId()
    {
        return this.ownerId;
    }

    public boolean hasNoMembers()
    {
        return this.members.isEmpty();
    }

    public boolean isRetreating()
    {
        if(this.orders.isEmpty())
            return false;
        else if(this.orders.get(0).getType() == FleetOrder.OrderType.RETREAT)
            return true;

        return false;
    }

    /**
     * Weights each position by the ordinal of its hull size. For example, weights 2 at x=0 and 4
     * at x=300 give x=(0+1200)/6=200. Returns null when the total weight is zero, as when no
     * member has a ship.
     */
    public Pair<Float, Vector2f> getCenterOfMass()
    {
        Vector2f com = new Vector2f();
        float mass = 0.0f;
        for(DeployedFleetMember member : this.getMembers())
        {
            Ship ship = member.getShip();
            if(ship == null)
                continue;

            float hullSize = (float)ship.getHullSize().ordinal();
            com.x += ship.getLocation().x * hullSize;
            com.y += ship.getLocation().y * hullSize;
            mass += hullSize;
        }
        
        if(mass == 0.0f)
            return null;

        com.scale(1.0f / mass);
        return new Pair(mass, com);
    }
    
    /**
     * canUseWeapon never checks STANDARD; only the other three roles gate weapons.
     */
    public enum WeaponRole
    {
        STANDARD,
        PD,
        MISSILE,
        STRIKE;
    }
}
