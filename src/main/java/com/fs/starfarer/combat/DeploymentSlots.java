/*
 * Plans formation positions around an anchor ship: each anchor gets a SlotGroup with ten slots on
 * a left flank and ten on a right flank. computeSlots finds the flank angles at most once between
 * advance calls, because advance clears every group's computed flag. findFreeSlot then frees stale
 * claims and gives the requester the first open, unblocked slot, walking outwards from the anchor.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.ai.AITargetUtils.Side;
import com.fs.starfarer.combat.ai.AITargetUtils.TargetPick;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class DeploymentSlots
{
    public static final int SLOTS_PER_SIDE = 10;
    
    private CombatFleetManager fleetManager;
    /**
     * Groups are made on first lookup by getSlotGroup and kept, so slot claims last across frames.
     */
    private Map<DeployedFleetMember, SlotGroup> slotsByMember = new HashMap();
    
    public DeploymentSlots(CombatFleetManager fleetManager)
    {
        this.fleetManager = fleetManager;
    }

    public void advance(float elapsed)
    {
        for(SlotGroup slots : this.slotsByMember.values())
            slots.computed = false;
    }

    /**
     * The base heading is the ship's facing. It becomes the heading of its velocity above a speed
     * of 10, or the bearing to a visible target within 10000. Each flank sits 90 degrees off that
     * heading, unless a target on that side sets it.
     */
    public SlotGroup computeSlots(DeployedFleetMember member)
    {
        SlotGroup slots = this.getSlotGroup(member);
        
        if(slots.computed || member == null)
            return slots;
        
        TargetPick positiveTarget = AITargetUtils.pickTargetOnSide(member.getShip(), Side.POSITIVE, true, null);
        TargetPick negativeTarget = AITargetUtils.pickTargetOnSide(member.getShip(), Side.NEGATIVE, true, null);
        
        Ship ship = member.getShip();
        
        float flankingAngle = ship.getFacing();
        
        if(ship.getVelocity().length() > 10.0f)
            flankingAngle = Utils.getAngle(ship.getVelocity());
            
        Ship target = AITargetUtils.findTarget(ship, 10000.0f);
            
        if(target != null && CombatEngine.getInstance().getFogOfWar(ship.getOriginalOwner()).isVisible(target))
            flankingAngle = Utils.getAngle(ship.getLocation(), target.getLocation());
        
        float leftFlankingAngle = flankingAngle - 90.0f;
        float rightFlankingAngle = flankingAngle + 90.0f;
            
        if(positiveTarget != null)
            leftFlankingAngle = Utils.getAngle(ship.getLocation(), positiveTarget.getTarget().getLocation()) - 90.0f;
        
        if(negativeTarget != null)
            rightFlankingAngle = Utils.getAngle(ship.getLocation(), negativeTarget.getTarget().getLocation()) + 90.0f;

        
        // Widen the arc between the two flanks if it is under 40 degrees
        float arc = Utils.getAngleDiff(leftFlankingAngle, rightFlankingAngle);
        float desired = 40.0f;
        if(arc < desired)
        {
            // Splits the shortfall evenly between the flanks. For example, an arc of 30 moves each
            // flank 5 degrees, in the direction getTurnDirection gives.
            float each = (Utils.getTurnDirection(rightFlankingAngle, leftFlankingAngle) * (desired - arc)) * 0.5f;
            rightFlankingAngle -= each;
            leftFlankingAngle += each;
        }
        
        
        // Slots are built once with fixed indices; later calls only turn them to the new angles,
        // so occupants stay in place.
        if(slots.leftSlots.isEmpty())
        {
            for(int i = 0; i < SLOTS_PER_SIDE; ++i)
            {
                slots.leftSlots.add(new Slot(leftFlankingAngle, i));
                slots.rightSlots.add(new Slot(rightFlankingAngle, i));
            }
        }
        else
        {
            for(int i = 0; i < SLOTS_PER_SIDE; ++i)
            {
                slots.leftSlots.get(i).angle = leftFlankingAngle;
                slots.rightSlots.get(i).angle = rightFlankingAngle;
            }
        }

        slots.computed = true;
        return slots;
    }

    public Slot findFreeSlot(DeployedFleetMember requester, DeployedFleetMember anchor)
    {
        SlotGroup slots = this.computeSlots(anchor);

        if(slots.rightSlots.isEmpty())
            return null;

        // First frees the requester's old claim and any slot whose occupant is no longer deployed,
        // so that a ship asking again gets a new slot instead of being counted as an obstacle.
        for(int i = 0; i < SLOTS_PER_SIDE; ++i)
        {
            Slot slot = slots.leftSlots.get(i);

            if(slot.occupant == requester)
                slot.occupant = null;
            else if (slot.occupant != null && this.fleetManager.getDeployedFleetMember(slot.occupant.getShip()) == null)
                slot.occupant = null;

            slot = slots.rightSlots.get(i);

            if(slot.occupant == requester)
                slot.occupant = null;
            else if (slot.occupant != null && this.fleetManager.getDeployedFleetMember(slot.occupant.getShip()) == null)
                slot.occupant = null;
        }

        float offset = 450.0f;
        float leftDist = anchor.getShip().getCollisionRadius();
        float rightDist = anchor.getShip().getCollisionRadius();
        // Tries the left and right slots by turns at each index, starting near the anchor.
        // Distance grows by 450 plus each occupant's or requester's collision radius. For example,
        // anchor radius 100 and requester radius 50 put the first free slot at 100+450+50=600.
        for(int i = 0; i < SLOTS_PER_SIDE * 2; ++i)
        {
            int index = i % SLOTS_PER_SIDE;
            Slot slot = slots.leftSlots.get(index);
            Vector2f loc = null;

            if(slot.occupant == null)
            {
                leftDist += offset + requester.getShip().getCollisionRadius();
                slot.distance = leftDist;
                slot.offset = offset + 100.0f * slot.index + 100.0f;
                slot.offset = offset;
                loc = Utils.getUnitVector(slot.angle);
                loc.scale(slot.distance);
                Vector2f.add(anchor.getLocation(), loc, loc);
                // A blocked spot skips this iteration, but leftDist has already grown, so the next
                // try lies further out. Fighter wings are never checked for blocking.
                if(!requester.isFighterWing() && index < SLOTS_PER_SIDE && AITargetUtils.isPositionBlocked(requester.getShip(), loc))
                    continue;

                slot.position = loc;
                slot.occupant = requester;
                return slot;
            }

            leftDist += offset + slot.occupant.getShip().getCollisionRadius();
            slot = slots.rightSlots.get(index);

            if(slot.occupant == null)
            {
                rightDist += offset + requester.getShip().getCollisionRadius();
                slot.distance = rightDist;
                slot.offset = offset + 100.0f * slot.index + 100.0f;
                slot.offset = offset;
                loc = Utils.getUnitVector(slot.angle);
                loc.scale(slot.distance);
                Vector2f.add(anchor.getLocation(), loc, loc);
                if(!requester.isFighterWing() && index < SLOTS_PER_SIDE  && AITargetUtils.isPositionBlocked(requester.getShip(), loc))
                    continue;

                slot.position = loc;
                slot.occupant = requester;
                return slot;
            }

            rightDist += offset + slot.occupant.getShip().getCollisionRadius();
        }

        // Null means all 20 slots were taken or blocked.
        return null;
    }

    public SlotGroup getSlotGroup(DeployedFleetMember member)
    {
        SlotGroup group = this.slotsByMember.get(member);
        if(group == null)
        {
            group = new SlotGroup();
            this.slotsByMember.put(member, group);
        }

        return group;
    }

    /**
     * Returns null for a ship with no deployed member instead of making a group for it.
     */
    public SlotGroup getSlotGroupForShip(Ship ship)
    {
        DeployedFleetMember member = this.fleetManager.getDeployedFleetMember(ship);
        if(member == null)
            return null;

        return this.getSlotGroup(member);
    }

    /**
     * The slot's place is the anchor's location plus a unit vector at the slot's angle, scaled by
     * its distance.
     */
    public static class Slot
    {
        public float angle;
        public int index;
        public DeployedFleetMember occupant;
        public float distance;
        public float offset;
        public Vector2f position;

        public Slot(float angle, int index)
        {
            this.position = new Vector2f();
            this.angle = angle;
            this.index = index;
        }
    }

    public static class SlotGroup
    {
        public DeployedFleetMember member;
        public boolean computed;
        public List<Slot> leftSlots;
        public List<Slot> rightSlots;

        public SlotGroup()
        {
            this.computed = false;
            this.leftSlots = new ArrayList();
            this.rightSlots = new ArrayList();
        }
    }
}
