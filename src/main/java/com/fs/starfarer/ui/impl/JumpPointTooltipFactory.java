/*
 * Builds a jump point's tooltip in a single pass of createImpl: a title, an optional system line,
 * a description chosen by the anchor type, and then either wormhole text or a list of nearby
 * entities. The list is gathered from the single destination's location, sorted with ByDistance,
 * and laid out as a one-column ValueGrid. Every row is measured so the tooltip can widen to the
 * longest one. findNearestJumpPoint lets an entity beyond the range still appear when this point
 * is the best way to reach it. All distances are measured from the destination's landing spot.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignPlanet;
import com.fs.starfarer.campaign.JumpPoint;
import com.fs.starfarer.loading.StarfarerStrings;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.UIElement;
import com.fs.starfarer.ui.ValueGrid;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * The map's tooltip for a jump point: its name, where it leads, and what lies near where it lands.
 */
public class JumpPointTooltipFactory {
	/**
	 * The tooltip is neither expandable nor started expanded, and createImpl builds its content.
	 */
	public static StandardTooltipV2 createTooltip(final JumpPoint point) {
		return new JumpPointTooltip(StandardTooltipV2.DEFAULT_WIDTH, false, false, point);
	}

	/**
	 * Tooltip for a jump point. For a single-destination, non-wormhole point, it lists notable
	 * entities near where the jump lands.
	 */
	static class JumpPointTooltip extends StandardTooltipV2Expandable {
		private final JumpPoint point;

		JumpPointTooltip(float tooltipWidth, boolean enableExpand, boolean startExpanded, JumpPoint jPoint) {
			super(tooltipWidth, enableExpand, startExpanded);
			this.point = jPoint;
		}

		@Override
		public void createImpl(boolean expanded) {
			String key = "jumpPointNormal";
			// A star anchor takes precedence over a gas giant anchor.
			if (point.isStarAnchor()) {
				key = "jumpPointStar";
			} else if (point.isGasGiantAnchor()) {
				key = "jumpPointGasGiant";
			}

			// The text entry is looked up in the misc category under the chosen key, and only its
			// body is used, for points that are not wormholes.
			StarfarerStrings.TooltipText data = StarfarerStrings.getTextEntry("misc", key);
			float pad = 10.0F;
			float small = 5.0F;

			// name of the first star system among the destinations, if any
			String systemName = null;
			for (JumpPointAPI.JumpDestination destination : point.getDestinations()) {
				if (destination.getDestination().getContainingLocation() instanceof StarSystemAPI) {
					// The name comes from the first qualifying destination in list order, so with
					// several destinations only one system is named.
					systemName = ((StarSystemAPI) destination.getDestination().getContainingLocation()).getName();
					break;
				}
			}

			String selected = point.getName();
			this.setTitleFont("graphics/fonts/orbitron20aabold.fnt");
			this.addTitle(selected, UIColors.BUTTON_TEXT).setAlignment(Alignment.MID);
			// Shown only when some destination lies in a star system. Later paragraphs switch to the
			// readable gray.
			if (systemName != null) {
				this.setParaFont("graphics/fonts/orbitron12condensed.fnt");
				this.setParaFontColor(UIColors.TEXT_GRAY);
				this.addPara(systemName, UIColors.TEXT_GRAY, 0.0F).setAlignment(Alignment.MID);
				this.setParaFontColor(UIColors.TEXT_GRAY_READABLE);
			}
			this.setParaSmallInsignia();
			// Wormholes get fixed text and no entity list.
			if (point.isWormhole()) {
				this.addPara("虫洞可用于迅速转移至其连接的另一个虫洞节点，即使两者相距甚远。", 10.0F);
			} else {
				this.addPara(data.body, 10.0F);
				this.addSectionHeading("附近的实体", Alignment.MID, 10.0F);
				int destCount = point.getDestinations().size();
				// An entity list is built only for exactly one destination. None or several gets an
				// explanatory paragraph instead.
				if (destCount <= 0) {
					this.addPara("这个跳跃点是异常的，没有可达到的目的地。", 10.0F);
				} else if (destCount > 1) {
					this.addPara("该跳跃点具有多个可能的目的地，且重力读数不能提供任何有用的数据解释。", 10.0F);
				} else {
					// There is exactly one destination here, so index 0 is the only one.
					JumpPointAPI.JumpDestination dest = point.getDestinations().get(0);
					LocationAPI now = dest.getDestination().getContainingLocation();
					// This is the landing spot; every range check, distance label and sort below
					// is measured from it.
					Vector2f marketNearby = dest.getDestination().getLocation();
					// The range is read from settings each time the tooltip is built.
					float popup = StarfarerSettings.getFloat("campaignMaxObjectRangeAroundJumpPoint");
					// This is a raw list of SectorEntityToken objects, so every read below casts.
					List closest = new ArrayList();
					// The destination's visual entity is listed regardless of range. In hyperspace it is
					// the only candidate.
					if (point.getDestinationVisualEntity() != null) {
						closest.add(point.getDestinationVisualEntity());
					}

					if (!now.isHyperspace()) {
						// Markets are scanned first, so a planet that hosts a market is already in
						// the list when the planet scan reaches it, and it is skipped there.
						Iterator man = Misc.getMarketsInLocation(now).iterator();

						MarketAPI market;
						SectorEntityToken primaryEntity;
						while(man.hasNext()) {
							market = (MarketAPI)man.next();
							if (!market.isHidden()) {
								primaryEntity = market.getPrimaryEntity();
								// Hidden markets are skipped. An entity qualifies within the range, including
								// exactly at it, or when this point is its nearest jump point. The contains
								// check keeps each entity once.
								if (!closest.contains(primaryEntity) && (!(Misc.getDistance(marketNearby, primaryEntity.getLocation()) > popup) || this.findNearestJumpPoint(primaryEntity) == point)) {
									closest.add(primaryEntity);
								}
							}
						}

						Iterator entityIter = now.getPlanets().iterator();

						while(entityIter.hasNext()) {
							SectorEntityToken planet = (SectorEntityToken)entityIter.next();
							// This uses the same rule as for markets. For example, with a range of
							// 2000, a planet 2500 away is added only if findNearestJumpPoint
							// returns this point.
							if (!closest.contains(planet) && (!(Misc.getDistance(marketNearby, planet.getLocation()) > popup) || this.findNearestJumpPoint(planet) == point)) {
								closest.add(planet);
							}
						}

						entityIter = now.getEntities(JumpPointAPI.class).iterator();

						while(entityIter.hasNext()) {
							JumpPointAPI jumpPoint = (JumpPointAPI)entityIter.next();
						}
					}

					// The list is empty only when there is no visual entity and, outside
					// hyperspace, nothing passed the range test or the nearest-point test.
					if (closest.isEmpty()) {
						this.addPara("重力读数和导航数据投影显示该跳跃点目的地附近没有重要实体。", 10.0F);
					} else {
						this.addPara("重力读数和导航数据投影显示该跳跃点目的地附近有重要实体。", 10.0F);
						// Sorted by distance from the landing spot, with near ties ordered by name.
						Collections.sort(closest, new ByDistance(this, marketNearby));
						// This is the width before any widening, so the offset applied after
						// addGrid can compare against it.
						float gridWidth = this.width;
						this.beginGrid(gridWidth, 1);
						int rowIndex = 0;
						this.setGridLabelColor(UIColors.LIGHT_CYAN_UI);
						this.setGridValueColor(UIColors.LIGHT_CYAN_UI);
						// The header row uses light cyan, and rowIndex then counts entity rows
						// from 1.
						this.addToGrid(0, rowIndex++, "目标", "距离", UIColors.LIGHT_CYAN_UI);
						boolean surveyed = false;
						// Outside a star system nothing counts as surveyed, so ordinary planets are shown
						// anonymously.
						if (now instanceof StarSystemAPI) {
							// The system counts as surveyed only when its minimum survey level is
							// above NONE.
							surveyed = Misc.getMinSystemSurveyLevel((StarSystemAPI)now) != MarketAPI.SurveyLevel.NONE;
						}

						// Market ids already listed. A second entity of the same market falls through to
						// the planet or jump point branches.
						Set seenMarkets = new HashSet();
						float maxWidth = 0.0F;
						Iterator tokenIter = closest.iterator();

						// Runs once; the break below ends it after the rows are added.
						while(true) {
							while(tokenIter.hasNext()) {
								SectorEntityToken token = (SectorEntityToken)tokenIter.next();
								float distance = Misc.getDistance(marketNearby, token.getLocation());
								String distStr = (int)Misc.getRounded(distance) + "";
								// Anything under 100 units reads as "0", so 87 shows "0" while 140 shows its
								// rounded value.
								if (distance < 100.0F) {
									distStr = "0";
								}

								// The row stays null when the token matches no branch, for example
								// a second entity of an already listed market that is neither a
								// planet nor a jump point; then no row is added.
								ValueGrid.LabelRow row = null;
								// Condition-only markets are listed as plain planets instead.
								if (token.getMarket() != null && !token.getMarket().isPlanetConditionMarketOnly() && !seenMarkets.contains(token.getMarket().getId())) {
									seenMarkets.add(token.getMarket().getId());
									MarketAPI market = token.getMarket();
									FactionAPI faction = market.getFaction();
									String typeLabel = "轨道空间站";
									// Labelled as a station unless the primary entity is a campaign planet.
									if (market.getPrimaryEntity() != null && market.getPrimaryEntity() instanceof CampaignPlanet) {
										CampaignPlanet campaignPlanet = (CampaignPlanet)market.getPrimaryEntity();
										// A planet's type is its spec name in lower case followed
										// by a fixed suffix.
										typeLabel = campaignPlanet.getSpec().getName().toLowerCase() + " 行星";
									}

									String militaryTag = "";
									// The $military memory flag adds a tag after the faction name.
									if (market.getMemoryWithoutUpdate().getBoolean("$military")) {
										militaryTag = " (军方) ";
									}

									// Each branch sets its own label colour before adding its row:
									// the faction colour here, readable gray for planets and jump
									// points.
									this.setGridLabelColor(faction.getBaseUIColor());
									// A market row is the market name, a dash, and the faction,
									// with any military tag before the comma and the type after
									// it. The type part is then highlighted in gray.
									row = this.addToGrid(0, rowIndex++, market.getName() + " - " + faction.getDisplayName() + militaryTag + ", " + typeLabel, distStr);
									row.nameLabel.getRenderer().setHighlightColor(UIColors.TEXT_GRAY_READABLE);
									row.nameLabel.getRenderer().setHighlight(typeLabel);
									// The extra 10 units leave a gap between name and value; for
									// example, a 180 name and a 30 value need 220.
									float rowWidth = row.nameLabel.getWidth() + row.valueLabel.getWidth() + 10.0F;
									if (rowWidth > maxWidth) {
										maxWidth = rowWidth;
									}
								} else if (token instanceof PlanetAPI) {
									PlanetAPI planet = (PlanetAPI)token;
									String namePart = planet.getName() + ",";
									String typePart = planet.getSpec().getName().toLowerCase() + " 行星";
									// Stars and gas giants show their spec name alone, without the
									// planet suffix.
									if (planet.isStar() || planet.isGasGiant()) {
										typePart = planet.getSpec().getName().toLowerCase();
									}

									// Unsurveyed ordinary planets hide name and type; stars and gas giants
									// always show theirs.
									if (!surveyed && !planet.isStar() && !planet.isGasGiant()) {
										namePart = "未调查的";
										typePart = "行星";
									}

									this.setGridLabelColor(UIColors.TEXT_GRAY_READABLE);
									row = this.addToGrid(0, rowIndex++, namePart + " " + typePart, distStr);
									row.nameLabel.getRenderer().setHighlightColor(UIColors.TEXT_GRAY_READABLE);
									// Only the type part is highlighted; for an unsurveyed planet
									// that is the generic type word.
									row.nameLabel.getRenderer().setHighlight(typePart);
									float rowWidth = row.nameLabel.getWidth() + row.valueLabel.getWidth() + 10.0F;
									if (rowWidth > maxWidth) {
										maxWidth = rowWidth;
									}
								} else if (token instanceof JumpPointAPI) {
									JumpPointAPI jumpPoint = (JumpPointAPI)token;
									this.setGridLabelColor(UIColors.TEXT_GRAY_READABLE);
									// Strips the jump point wording from the name so the appended suffix is
									// not repeated. The second pattern is case-insensitive.
									String baseName = jumpPoint.getName().replaceAll(" (？) 跳跃点", "").replaceAll("(?is)Jumppoint", "");
									row = this.addToGrid(0, rowIndex++, baseName + " - 跳跃点", distStr);
								}

								if (row != null) {
									// Jump point rows are measured only here. Other rows are measured again
									// with the same result.
									float jpWidth = row.nameLabel.getWidth() + row.valueLabel.getWidth() + 10.0F;
									if (jpWidth > maxWidth) {
										maxWidth = jpWidth;
									}
								}
							}

							// widen the rows and the tooltip when the grid does not fit
							if (maxWidth > this.width) {
								// This iterates a copy of the grid's children and resizes only the
								// LabelRow children.
								Iterator childIter = this.currGrid.getChildrenCopy().iterator();

								while(childIter.hasNext()) {
									UIElement child = (UIElement)childIter.next();
									if (child instanceof ValueGrid.LabelRow) {
										ValueGrid.LabelRow gridRow = (ValueGrid.LabelRow)child;
										// Each row keeps its height and takes the widest measured
										// width.
										gridRow.setSize(maxWidth, gridRow.getHeight());
									}
								}

								// Tooltip becomes 25 units wider than the widest row.
								this.setSize(maxWidth + 25.0F, this.getHeight());
							}

							UIElement grid = this.currGrid;
							// The grid is held before addGrid so the offset is set on the grid
							// just added, which goes in with 10 units above it.
							this.addGrid(10.0F);
							// Offsets the grid by half the gap between the current width and the width it
							// was begun with.
							grid.getPosition().setXAlignOffset((this.width - gridWidth) / 2.0F);
							break;
						}
					}
				}
			}
		}

		// Nearby non-star jump point whose destination lies closest to the given entity
		private SectorEntityToken findNearestJumpPoint(SectorEntityToken planet) {
			// Stays null when nothing qualifies, so the caller's comparison with this point fails.
			float nearest = Float.MAX_VALUE;
			JumpPointAPI nearestPoint = null;
			// This searches the jump points in this point's own location, including this point,
			// and keeps the one whose destination lies nearest the entity.
			for (JumpPointAPI jp : (List<JumpPointAPI>) point.getContainingLocation().getEntities(JumpPointAPI.class)) {
				// Ignores star anchors and jump points more than 3000 units from this one.
				if (Misc.getDistance(point.getLocation(), jp.getLocation()) > 3000.0F || jp.isStarAnchor()) {
					continue;
				}

				for (JumpPointAPI.JumpDestination dest : (List<JumpPointAPI.JumpDestination>) (List) jp.getDestinations()) {
					// Only destinations in the entity's own location count.
					if (dest.getDestination() == null || dest.getDestination().getContainingLocation() != planet.getContainingLocation()) {
						continue;
					}
					float distToPlanet = Misc.getDistance(planet.getLocation(), dest.getDestination().getLocation());
					// A new best must be more than 10 units nearer. After 500, a 495 keeps the earlier
					// point, while 489 replaces it.
					if (distToPlanet < nearest - 10.0F) {
						nearest = distToPlanet;
						nearestPoint = jp;
					}
				}
			}
			// A result equal to point is what lets an entity beyond the range into the list.
			return nearestPoint;
		}

		/**
		 * Orders entities by distance from a fixed point, nearest first.
		 */
		static class ByDistance implements Comparator<SectorEntityToken> {
			final JumpPointTooltip outer;
			private final Vector2f from;

			ByDistance(JumpPointTooltip outer, Vector2f from) {
				this.outer = outer;
				this.from = from;
			}

			// Entities at nearly the same distance are ordered by name
			@Override
			public int compare(SectorEntityToken first, SectorEntityToken second) {
				// Both distances are recomputed on every comparison.
				float firstDist = Misc.getDistance(this.from, first.getLocation());
				float secondDist = Misc.getDistance(this.from, second.getLocation());
				// The tie bands are 100 units wide: 950 and 990 go by name, 950 and 1020 go by distance.
				int firstBand = (int)(firstDist / 100.0F);
				int secondBand = (int)(secondDist / 100.0F);
				// Names use String.compareTo, so within a band, uppercase ASCII letters sort
				// before lowercase.
				return firstBand == secondBand ? first.getName().compareTo(second.getName()) : Integer.compare(firstBand, secondBand);
			}
		}
	}
}
