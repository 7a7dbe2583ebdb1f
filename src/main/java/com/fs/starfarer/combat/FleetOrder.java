/*
 * Stores one battle group order: its type and, depending on the constructor used, a target point,
 * a fleet member or a battle objective. getTargetLocation turns whichever is set into a position,
 * and displayText builds the order's label from the type and that target.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.entities.BattleObjective;

import org.lwjgl.util.vector.Vector2f;

public class FleetOrder
{
    private OrderType type;
    private Vector2f point;
    private DeployedFleetMember member;
    private BattleObjective objective;
    private BattleGroup group;

    /**
     * The subject is a ship's name, or for a fighter wing the hull name, variant name and a
     * suffix; otherwise it is the objective's name. ENGAGE, MOVE, DEFEND and RETREAT labels ignore
     * it.
     */
    public String displayText()
    {
        String subject = "";
        if(this.member != null)
        {
            FleetMember fleetMember = this.member.getMember();
            if(fleetMember.getType() == FleetMemberType.SHIP)
                subject = fleetMember.getShipName();
            else
                subject = fleetMember.getVariant().getHullSpec().getHullName() + " " + fleetMember.getVariant().getDisplayName() + " 联队";
        }
        else if(this.objective != null)
            subject = this.objective.getDisplayName();

        switch (this.type)
        {
            case ENGAGE:
                return "Search & Destroy";
            case REPAIR_AND_REFIT:
                return "Return to carrier (" + subject + ")";
            case CAPTURE:
                // A CAPTURE order reads as Defend when the group's own side already owns the
                // objective.
                if(this.objective == null || this.objective.getOwner() != this.group.getOwnerId())
                    return "Capture " + subject;
                else
                    return "Defend " + subject;
            case ATTACK:
                return "Attack " + subject;
            case MOVE:
                return "Move to destination";
            case DEFEND:
                return "Defend location";
            case RETREAT:
                return "Retreat";
            default:
                return "IDLE";
        }
    }

    public FleetOrder(BattleGroup group, OrderType type)
    {
        this.group = group;
        this.type = type;
    }

    public FleetOrder(BattleGroup group, OrderType type, Vector2f point)
    {
        this.group = group;
        this.type = type;
        this.point = point;
    }

    public FleetOrder(BattleGroup group, OrderType type, DeployedFleetMember member)
    {
        this.group = group;
        this.type = type;
        this.member = member;
    }

    public FleetOrder(BattleGroup group, OrderType type, BattleObjective objective)
    {
        this.group = group;
        this.type = type;
        this.objective = objective;
    }

    public OrderType getType()
    {
        return this.type;
    }

    public Vector2f getPoint()
    {
        return this.point;
    }

    public DeployedFleetMember getMember()
    {
        return this.member;
    }

    public BattleObjective getObjective()
    {
        return this.objective;
    }

    /**
     * A point beats a member, which beats an objective. An order with no target, such as the
     * default ENGAGE, returns null.
     */
    public Vector2f getTargetLocation()
    {
        if(this.point != null)
            return this.point;
        if (this.member != null)
            return this.member.getLocation();
        if(this.objective != null)
            return this.objective.getLocation();

        return null;
    }

    public enum OrderType
    {
        MOVE,
        CAPTURE,
        ATTACK,
        DEFEND,
        ENGAGE,
        RETREAT,
        REPAIR_AND_REFIT;
    }
}
