/*
 * Decides which movement maneuver, if any, a ship's AI should follow, working from AI flags first,
 * then its fighter wing, then its fleet's current orders. chooseManeuver lets the escort and camp
 * flags override everything, keeps wing fighters with their carrier where required, and otherwise
 * dispatches on the order type. Combat-task orders go to chooseTaskManeuver, which weighs the
 * distance to the task target, nearby threats and the ship's role. It returns a formation, escort
 * or retreat maneuver, a direct target, or null with holding set so the ship fights where it is.
 * Side effects go to the ship's AI flags, its retreat state and the holding field.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.CombatFleetManagerAPI.AssignmentInfo;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI.ShipTypeHints;
import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.ai.movement.maneuvers.EscortTargetManeuverV3;
import com.fs.starfarer.combat.ai.movement.maneuvers.FormationManeuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.ai.movement.maneuvers.RetreatManeuver;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.FleetAssignment2;
import com.fs.starfarer.combat.tasks.FleetAssignment2.OrderType;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipOrdersController {
   private CombatTaskManager taskManager;
   private CombatFleetManager fleetManager;
   private boolean isCarrier = false;
   private Ship ownShip;
   /**
    * Stays null until the fleet manager returns a member for this ship; every access retries the
    * lookup while it is null.
    */
   private DeployedFleetMember deployedMember;
   private FlockingAI movementAI;
   private Maneuver.ManeuverHost context;
   /**
    * Static, so shared by every controller; sets the distance inside which hold checks and the
    * DEFEND defend point apply.
    */
   public static float escortDistance = 2000.0F;
   /**
    * Cleared on each order-driven pass of chooseManeuver and set only where chooseTaskManeuver
    * returns null to let the ship engage locally.
    */
   private boolean holding = false;
   public static boolean debugMode = false;
   /**
    * Cleared whenever the task target is more than 1500 units away.
    */
   private boolean engaging = false;
   private boolean pendingCheck = false;


   private final AttackAIModule attackModule;

   private DeployedFleetMember getDeployedMember() {
      this.refreshDeployedMember();
      return this.deployedMember;
   }

   /**
    * Queries the fleet manager only while no member is cached, so the first non-null result is
    * kept; isCarrier is copied from that member at the same time.
    */
   private void refreshDeployedMember() {
      if(this.fleetManager != null && this.deployedMember == null) {
         this.deployedMember = this.fleetManager.getDeployedFleetMember(this.ownShip);
         if(this.deployedMember != null) {
            this.isCarrier = this.deployedMember.getMember().isCarrier();
         }

      }
   }

   /**
    * Reflects the fleet order only; chooseManeuver separately checks the ship's own retreating
    * state.
    */
   public boolean isRetreating() {
      return this.getOrders().getOrderType() == OrderType.RETREAT?true:false;
   }

   /**
    * Returns the ship itself if it has no wing. Otherwise it returns the nearest wing member that
    * is not a hulk, or null if the list is empty or all members are hulks.
    */
   private Ship findClosestWingMember(Ship ship) {
      if(ship.getWing() == null) {
         return ship;
      } else {
         List members = ship.getWing().getMembers();
         // Starts at the largest float, so the first non-hulk member always becomes the initial
         // closest.
         float closestDist = 3.4028235E38F;
         Ship closest = null;
         Iterator iterator = members.iterator();

         while(true) {
            Ship wingMember;
            // The inner loop skips hulks before any distance is measured.
            do {
               if(!iterator.hasNext()) {
                  return closest;
               }

               wingMember = (Ship)iterator.next();
            } while(wingMember.isHulk());

            float distance = Utils.getDistance(ship.getLocation(), wingMember.getLocation());
            if(distance < closestDist) {
               closest = wingMember;
               closestDist = distance;
            }
         }
      }
   }

   /**
    * The fleet manager is picked by original owner rather than current owner, and the task manager
    * by the ally side; both are fixed from here on.
    */
   public ShipOrdersController(Ship ship, FlockingAI movementAI, AttackAIModule attackModule, Maneuver.ManeuverHost context) {
      this.ownShip = ship;
      this.movementAI = movementAI;
      this.attackModule = attackModule;
      this.context = context;
      this.fleetManager = CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner());
      this.taskManager = this.fleetManager.getTaskManager(ship.isAlly());
      this.refreshDeployedMember();
   }

   public FleetAssignment2 getOrders() {
      return this.taskManager.getOrdersForFleetMember(this.getDeployedMember());
   }

   public boolean hasOrders() {
      // Same lookup as getOrders; true for any order type other than NO_ORDERS.
      return this.taskManager.getOrdersForFleetMember(this.getDeployedMember()).getOrderType() != OrderType.NO_ORDERS?true:false;
   }

   /**
    * Checks run in a fixed order. IGNORES_ORDERS returns null. Then the escort flag, then the camp
    * flag. Then carrier escort for fighters. Only after that do the fleet orders apply.
    */
   public ShipOrdersController.ManeuverChoice chooseManeuver() {
      if(this.ownShip.getAIFlags().hasFlag(AIFlags.IGNORES_ORDERS)) {
         return null;
      } else {
         ShipOrdersController.ManeuverChoice choice;
         // The escort flag counts only when its payload is a Ship and the ship is not already
         // retreating.
         if(this.ownShip.getAIFlags().hasFlag(AIFlags.ESCORT_OTHER_SHIP) && !this.ownShip.isRetreating() && this.ownShip.getAIFlags().getCustom(AIFlags.ESCORT_OTHER_SHIP) instanceof Ship) {
            Ship escortTarget = (Ship)this.ownShip.getAIFlags().getCustom(AIFlags.ESCORT_OTHER_SHIP);
            float distance = Utils.getDistance(this.ownShip.getLocation(), escortTarget.getLocation());
            choice = new ShipOrdersController.ManeuverChoice();
            // Escorts directly within 2000 units; for example, at 2500 units it instead flies in
            // formation toward the escorted ship's current location. Both cases use weight 2.
            if(distance < 2000.0F) {
               choice.maneuver = new EscortTargetManeuverV3(this.ownShip, escortTarget, this.attackModule, this.movementAI, this.context);
               choice.weight = 2.0F;
            } else {
               choice.maneuver = new FormationManeuver(this.ownShip, escortTarget.getLocation(), this.context);
               choice.weight = 2.0F;
            }

            return choice;
         }

         // Uses weight 3, above escort, but escort is checked first and wins if both flags are
         // set.
         if(this.ownShip.getAIFlags().hasFlag(AIFlags.CAMP_LOCATION) && !this.ownShip.isRetreating() && this.ownShip.getAIFlags().getCustom(AIFlags.CAMP_LOCATION) instanceof Vector2f) {
            Vector2f campLocation = (Vector2f)this.ownShip.getAIFlags().getCustom(AIFlags.CAMP_LOCATION);
            choice = new ShipOrdersController.ManeuverChoice();
            choice.maneuver = new FormationManeuver(this.ownShip, campLocation, this.context);
            choice.weight = 3.0F;
            return choice;
         }

         choice = new ShipOrdersController.ManeuverChoice();
         FleetAssignment2 orders = this.getOrders();
         // Reset only here, so the two flag overrides above leave holding at its previous value.
         this.holding = false;
         // Fighters stay with a live carrier when their wing spec always escorts or the carrier
         // has pulled its fighters back.
         if(this.ownShip.getWing() != null && this.ownShip.getWing().getSourceShip() != null && this.ownShip.getWing().isCarrierAlive() && (this.ownShip.getWing().getSpec().isAlwaysEscort() || this.ownShip.getWing().getSourceShip().isPullBackFighters())) {
            choice.maneuver = new EscortTargetManeuverV3(this.ownShip, this.ownShip.getWing().getSourceShip(), this.attackModule, this.movementAI, this.context);
            choice.weight = 2.0F;
            return choice;
         } else if(this.ownShip.isFighter() && this.ownShip.getWing() != null) {
            return null;
         } else {
            switch(orders.getOrderType()) {
            case CARRY_OUT_COMBAT_TASK:
               return this.chooseTaskManeuver(orders);
            case RETREAT:
               choice.maneuver = new RetreatManeuver(this.ownShip, this.movementAI, this.context);
               choice.weight = 3.0F;
               // Keeps the ship's direct-retreat setting; once retreating, the escort and camp
               // flags above no longer apply.
               this.ownShip.setRetreating(true, this.ownShip.isDirectRetreat());
               break;
            case SEARCH_AND_DESTROY:
            case NO_ORDERS:
               return this.getFallbackManeuver();
            // Other order types return an empty choice, with no maneuver and weight 0.
            default:
               break;
            }

            return choice;
         }
      }
   }

   /**
    * Base version offers no maneuver for SEARCH_AND_DESTROY or NO_ORDERS; subclasses can override
    * it.
    */
   protected ShipOrdersController.ManeuverChoice getFallbackManeuver() {
      return null;
   }

   public boolean isHolding() {
      return this.holding;
   }

   public void update(float amount) {
   }

   /**
    * A null destination clears MOVEMENT_DEST; otherwise the flag is set with value 3.0 and the
    * destination as payload.
    */
   private void setMovementDest(Vector2f dest) {
      if(dest != null) {
         this.ownShip.getAIFlags().setFlag(AIFlags.MOVEMENT_DEST, 3.0F, dest);
      } else {
         this.ownShip.getAIFlags().unsetFlag(AIFlags.MOVEMENT_DEST);
      }

   }

   /**
    * A null task leaves the flag untouched. AVOID, IGNORE or a target without a location clear it.
    * So does a target whose edge distance is under 2000. Example: a target 2600 away with a
    * collision radius of 100 gives 2500, so the destination is set.
    */
   private void updateMovementDest(CombatTask task) {
      if(task != null) {
         if(task.getType() != CombatTaskType.AVOID && task.getType() != CombatTaskType.IGNORE && task.getTarget() != null && task.getTarget().getLocation() != null) {
            Vector2f loc = task.getTarget().getLocation();
            if(Misc.getDistance(loc, this.ownShip.getLocation()) - this.ownShip.getCollisionRadius() < 2000.0F) {
               this.setMovementDest((Vector2f)null);
            } else {
               this.setMovementDest(loc);
            }

         } else {
            this.setMovementDest((Vector2f)null);
         }
      }
   }

   private ShipOrdersController.ManeuverChoice chooseTaskManeuver(FleetAssignment2 orders) {
      if(orders != null) {
         this.updateMovementDest(orders.getTask());
      }

      ShipOrdersController.ManeuverChoice choice = new ShipOrdersController.ManeuverChoice();
      // Needs a task with a non-null target; this distance from the ship's centre drives almost
      // every branch below.
      float distance = Utils.getDistance(this.ownShip.getLocation(), orders.getTask().getTarget().getLocation());
      // All three escort task types escort directly within 2000 units and otherwise approach in
      // formation.
      if(orders.getTask().getType() == CombatTaskType.LIGHT_ESCORT || orders.getTask().getType() == CombatTaskType.DESTROYER_ESCORT || orders.getTask().getType() == CombatTaskType.FULL_ESCORT) {
         if(distance < 2000.0F) {
            choice.maneuver = new EscortTargetManeuverV3(this.ownShip, ((DeployedFleetMember)orders.getTask().getTarget()).getShip(), this.attackModule, this.movementAI, this.context);
            choice.weight = 2.0F;
            return choice;
         }

         choice.maneuver = new FormationManeuver(this.ownShip, orders.getTask().getTarget().getLocation(), this.context);
         choice.weight = 2.0F;
         return choice;
      } else if(orders.getTask().getType() == CombatTaskType.INTERCEPT && distance > 2700.0F) {
         choice.maneuver = new FormationManeuver(this.ownShip, orders.getTask().getTarget().getLocation(), this.context);
         choice.weight = 2.0F;
         return choice;
      } else {
         if(distance > 1500.0F) {
            this.engaging = false;
         }

         boolean isCivilian = orders.getTask().getType() == CombatTaskType.CIVILIAN_CRAFT;
         boolean isAttacking = true;
         CombatTaskType ours = orders.getTask().getType();
         int enemies = 0;
         // Frigates count targets by their own hull size; every larger hull is treated as a
         // destroyer for counting.
         ShipAPI.HullSize Size = this.ownShip.getHullSize();
         if(!this.ownShip.isFrigate()) {
            Size = ShipAPI.HullSize.DESTROYER;
         }

         // Faster ships use a smaller danger radius, from 210 down to 110. Example: max speed 150
         // gives 210 - 75 = 135; any speed of 200 or more gives 110.
         float dangerRange = 210.0F;
         dangerRange -= Math.min(this.ownShip.getMaxSpeed() * 0.5F, 100.0F);
         enemies = AITargetUtils.countTargetsNear(this.ownShip, orders.getTask().getTarget().getLocation(), dangerRange, 1500.0F, Size, (List)null);
         Vector2f targetLoc = orders.getTask().getTarget().getLocation();
         Ship nearestEnemy = (Ship)null;
         nearestEnemy = AITargetUtils.findClosestShip(this.ownShip.getOwner(), targetLoc, false, this.ownShip.isAlly());
         // The closest own-fleet member to the target; if that is this ship, nearestEnemyDist
         // stays at 1.0E10.
         DeployedFleetMember distanceOnlyClosest = CombatEngine.getInstance().getFleetManager(this.ownShip.getOriginalOwner()).findClosestToLocation(targetLoc, false);
         float nearestEnemyDist = 1.0E10F;
         if(distanceOnlyClosest != null && distanceOnlyClosest.getShip() != this.ownShip) {
            nearestEnemyDist = Utils.getDistance(distanceOnlyClosest.getLocation(), targetLoc);
         }

         // Stays at the largest float when findClosestShip returns nothing.
         float dist = 3.4028235E38F;
         if(nearestEnemy != null) {
            dist = Utils.getDistance(nearestEnemy.getLocation(), orders.getTask().getTarget().getLocation());
         }

         // Holds for these tasks when that ship is more than 300 units farther from the target
         // than this ship. The ship must also be inside escortDistance, with a threat within 3000.
         // Example: distance 1200 and dist 1600 hold when a threat exists.
         if(ours == CombatTaskType.DEFEND || ours == CombatTaskType.CONTROL || ours == CombatTaskType.HARASS || ours == CombatTaskType.ENGAGE) {
            Ship civ = AITargetUtils.findNearestThreat(this.ownShip, 3000.0F);
            if(dist > distance + 300.0F && distance < escortDistance && civ != null) {
               this.holding = true;
               return null;
            }
         }

         // Uses non-short-circuit & so every part is evaluated; a carrier marked NO_AUTO_ESCORT or
         // COMBAT does not take the carrier role.
         boolean carrierrole = this.ownShip.isCarrier() & !this.ownShip.getHullSpec().getHints().contains(ShipTypeHints.NO_AUTO_ESCORT) & !this.ownShip.getHullSpec().getHints().contains(ShipTypeHints.COMBAT);
         // && binds tighter than ||, so STRIKE counts here only for ships without the carrier
         // role; all four cases need an aux target within 2700.
         if((ours == CombatTaskType.INTERCEPT || ours == CombatTaskType.AVOID || ours == CombatTaskType.IGNORE || ours == CombatTaskType.STRIKE && !carrierrole) && distance < 2700.0F && orders.getTask().getAuxTarget() != null) {
            choice.target = orders.getTask().getAuxTarget().getShip();
            choice.maneuver = null;
            choice.weight = 0.0F;
            return choice;
         }

         boolean isSupport = false;
         boolean isBomber = false;
         if(this.ownShip.getWing() != null) {
            isBomber = this.ownShip.getWing().getSpec().isBomber();
            isSupport = this.ownShip.getWing().getSpec().isSupport();
         }

         // Support and bomber wings go straight for the aux target within 3000 units, with no
         // maneuver.
         if((isSupport || isBomber) && distance < 3000.0F && orders.getTask().getAuxTarget() != null) {
            choice.target = orders.getTask().getAuxTarget().getShip();
            choice.maneuver = null;
            choice.weight = 0.0F;
            return choice;
         }

         // Failing this condition skips the threat handling and clears the sidetrack flag. It
         // fails for civilian tasks and for a carrier group beyond 1000. It also fails for support
         // or bomber wings on strike, engage or avoid. CAPTURE/ASSAULT and
         // STRIKE_FORCE/CIVILIAN_CRAFT have their own threat and distance conditions.
         if(!isCivilian && (ours != CombatTaskType.CARRIER_GROUP || !(distance > 1000.0F)) && (ours != CombatTaskType.STRIKE || !isSupport && !isBomber) && (ours != CombatTaskType.ENGAGE || !isSupport && !isBomber) && (ours != CombatTaskType.AVOID || !isSupport && !isBomber) && (ours != CombatTaskType.CAPTURE && ours != CombatTaskType.ASSAULT || !(nearestEnemyDist >= distance) || orders.getTask().getTarget().getOwner() == this.ownShip.getOwner() || this.context.getThreatEvaluator().isOverwhelmed() || !(dist > distance + 500.0F)) && (ours != CombatTaskType.STRIKE_FORCE && ours != CombatTaskType.CIVILIAN_CRAFT || !(this.context.getThreatEvaluator().getThreatLevel() <= 0.0F) && (!this.context.getThreatEvaluator().hasThreats() || this.context.getThreatEvaluator().isOverwhelmed()))) {
            // Enters sidetrack handling when overwhelmed, when not engaged but holding a primary
            // threat, or when enemies are nearby and some sit within the danger range of the
            // target.
            if(this.context.getThreatEvaluator().isOverwhelmed() || !this.context.getThreatEvaluator().isEngaged() && this.context.getThreatEvaluator().getPrimaryThreat() != null || this.context.getThreatEvaluator().hasNearbyEnemies() && enemies > 0) {
               // the sidetrack radius grows as the ship gets closer to the task target
               float sidetrackRange = 90.0F + Math.max(0.0F, 3000.0F - distance) * 0.01F;
               // Example: at distance 1000 the radius is 90 + 20 = 110, and at 3000 or more it
               // stays 90. Targets are counted out to distance + 1000.
               int nearbyTargets = AITargetUtils.countTargetsNear(this.ownShip, targetLoc, sidetrackRange, distance + 1000.0F, Size, (List)null);
               // Only DEFEND, ASSAULT, CAPTURE and CONTROL within 4000 units keep their count; all
               // other cases drop it to zero.
               if(ours != CombatTaskType.DEFEND && ours != CombatTaskType.ASSAULT && ours != CombatTaskType.CAPTURE && ours != CombatTaskType.CONTROL || distance > 4000.0F) {
                  nearbyTargets = 0;
               }

               // Beyond 1500 units with nothing counted, the ship keeps heading to the target at
               // weight 3. Otherwise it holds and stores the target as its sidetracked
               // destination.
               if(!(distance < 1500.0F) && nearbyTargets <= 0) {
                  this.ownShip.getAIFlags().unsetFlag(AIFlags.MOVEMENT_DEST_WHILE_SIDETRACKED);
                  choice.maneuver = new FormationManeuver(this.ownShip, orders.getTask().getTarget().getLocation(), this.context);
                  choice.weight = 3.0F;
                  return choice;
               }

               this.holding = true;
               this.ownShip.getAIFlags().setFlag(AIFlags.MOVEMENT_DEST_WHILE_SIDETRACKED, 5.0F, orders.getTask().getTarget().getLocation());
               return null;
            }

            // Within 2000 units, the target range is widened to 3000, and any threat within that
            // range makes the ship hold.
            if(distance < 2000.0F) {
               Ship causingEngage = AITargetUtils.findNearestThreat(this.ownShip, 3000.0F);
               this.context.setMaxTargetRange(3000.0F);
               if(causingEngage != null) {
                  this.holding = true;
                  this.ownShip.getAIFlags().unsetFlag(AIFlags.MOVEMENT_DEST_WHILE_SIDETRACKED);
                  return null;
               }
            }
         } else {
            this.ownShip.getAIFlags().unsetFlag(AIFlags.MOVEMENT_DEST_WHILE_SIDETRACKED);
         }

         this.ownShip.getAIFlags().unsetFlag(AIFlags.MOVEMENT_DEST_WHILE_SIDETRACKED);
         Vector2f defendPoint = null;
         // A defended ship inside escortDistance gets a defend point between it and the ships
         // assigned against it.
         if(ours == CombatTaskType.DEFEND && orders.getTask().getTarget() instanceof DeployedFleetMember && distance < escortDistance) {
            DeployedFleetMember defended = (DeployedFleetMember)orders.getTask().getTarget();
            if(defended.getShip() != null) {
               List attackers = new ArrayList<>();
               for(DeployedFleetMember member : this.fleetManager.getDeployed()) {
                  if(member.getShip() == null) {
                     continue;
                  }

                  AssignmentInfo assignment = this.taskManager.getAssignmentFor(member.getShip());
                  // Collects deployed members whose assignment points at the same target object as
                  // this task.
                  if(assignment != null && assignment.getTarget() == orders.getTask().getTarget()) {
                     attackers.add(member);
                  }
               }

               // weighted centroid of the defended target and the ships assigned to it
               Vector2f centroid = new Vector2f(orders.getTask().getTarget().getLocation());
               // The target's own weight of 0.1 keeps the divisor above zero with no attackers.
               // Example: target at (0,0) and one attacker at (1000,0) with weight 0.9 give a
               // centroid at (900,0).
               float weightSum = 0.1F;
               centroid.scale(weightSum);
               for(DeployedFleetMember attacker : (List<DeployedFleetMember>)attackers) {
                  Vector2f ptToAdd = new Vector2f(attacker.getLocation());
                  float w = AITargetUtils.getWeight(attacker.getShip(), false);
                  ptToAdd.scale(w);
                  Vector2f.add(centroid, ptToAdd, centroid);
                  weightSum += w;
               }

               centroid.scale(1.0F / weightSum);
               // The defend point lies on the bearing from the centroid to this ship, measured
               // from the defended ship. Example: radii 100 and 50 give a distance of 1150.
               float angle = Misc.getAngleInDegrees(centroid, this.ownShip.getLocation());
               float radius = 1000.0F;
               radius += defended.getShip().getCollisionRadius();
               radius += this.ownShip.getCollisionRadius();
               Vector2f newPt = Misc.getUnitVectorAtDegreeAngle(angle);
               newPt.scale(radius);
               Vector2f.add(newPt, defended.getLocation(), newPt);
               defendPoint = newPt;
            }
         }

         switch(ours) {
         case AVOID:
         case ENGAGE:
         case INTERCEPT:
            // Support and bomber wings with an aux target attack it directly; the choice then has
            // a target but no maneuver.
            if((isSupport || isBomber) && orders.getTask().getAuxTarget() != null) {
               choice.target = orders.getTask().getAuxTarget().getShip();
               break;
            }

            choice.maneuver = new FormationManeuver(this.ownShip, orders.getTask().getTarget().getLocation(), this.context);
            choice.weight = 1.0F;
            break;
         case CAPTURE:
         case CARRIER_GROUP:
         case CIVILIAN_CRAFT:
         case CONTROL:
         case DEFEND:
         case HARASS:
         case ASSAULT:
         case PATROL:
         case RALLY_FIGHTERS:
         case RALLY_TASK_FORCE:
         case RECON:
         case STRIKE_FORCE:
            Object placeholder = null;
            Vector2f dest = orders.getTask().getTarget().getLocation();
            // defendPoint is non-null only for DEFEND, so the other tasks head for the target
            // itself.
            if(defendPoint != null) {
               dest = defendPoint;
            }

            choice.maneuver = new FormationManeuver(this.ownShip, dest, this.context);
            choice.weight = 1.0F;
            break;
         case STRIKE:
            // Carriers hold position at strike range minus a margin. The margin grows from 200 to
            // 600 while MAINTAINING_STRIKE_RANGE is set, so they do not flip between moving and
            // stopping. Example: range 4000 and distance 3900 exceed 3800, so the ship moves to
            // the 3800 point and the flag is set for 5 to 10.
            if(carrierrole) {
               float range = AITargetUtils.getStrikeRange(this.ownShip, (Ship)null);
               float margin = 200.0F;
               boolean maintainingStrikeRange = this.context.getAIFlags().hasFlag(AIFlags.MAINTAINING_STRIKE_RANGE);
               if(maintainingStrikeRange) {
                  margin = 600.0F;
               }

               if(distance > range - margin) {
                  if(!maintainingStrikeRange) {
                     this.context.getAIFlags().setFlag(AIFlags.MAINTAINING_STRIKE_RANGE, 5.0F + (float)Math.random() * 5.0F);
                  }

                  // The point on the line from the target toward this ship, at range minus margin
                  // from the target.
                  Vector2f dif = Utils.normalize(Utils.subtract(this.ownShip.getLocation(), targetLoc));
                  dif.scale(range - margin);
                  Vector2f.add(dif, targetLoc, dif);
                  choice.maneuver = new FormationManeuver(this.ownShip, dif, this.context);
                  choice.weight = 1.0F;
               }
            }
            break;
         default:
            break;
         }

         // An empty choice becomes null, so callers never get a choice with neither target nor
         // maneuver.
         return choice.target == null && choice.maneuver == null?null:choice;
      }
   }

   private boolean isValidShip(Ship ship) {
      List allShips = CombatEngine.getInstance().getObjects().getList(Ship.class);
      // True only for a non-null, non-hulk ship that is present in the engine's current ship list.
      return ship != null && !ship.isHulk() && allShips.contains(ship)?true:false;
   }

   /**
    * Either a maneuver with its weight, or a direct target with no maneuver and weight 0.
    */
   public class ManeuverChoice {

      Maneuver maneuver;
      float weight;
      Ship target;

   }
}
