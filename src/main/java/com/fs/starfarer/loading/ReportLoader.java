/*
 * Loads data/campaign/reports.csv into Report objects and files them by event type in a static
 * map, which getReportsOfType and getReportsByStage read. Each CSV row becomes one Report per
 * entry in its comma-separated "channels" cell. Blank optional cells become null, and image and
 * icon textures are queued on the given loader state. Nothing is cleared first, so calling
 * loadReports again adds to the lists already there.
 */
package com.fs.starfarer.loading;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportLoader {
	private static Logger LOG = Logger.getLogger(ReportLoader.class);
	

	private static Map<String, List<Report>> reportsByType = new HashMap<String, List<Report>>();
	
	public static List<Report> getReportsByStage(String eventType, String eventStage) {
		// Only reports whose stage equals eventStage exactly are kept, and reports with a null
		// stage never match.
		List<Report> typeReports = ReportLoader.getReportsOfType(eventType);
		List<Report> reports = new ArrayList<Report>();
		for (Report r : typeReports) {
			if (r.getEventStage() != null && r.getEventStage().equals(eventStage)) {				
				reports.add(r);
			}
		}
		return reports;
	}
	
	public static List<Report> getReportsOfType(String type) {
		List<Report> reports = reportsByType.get(type);
		// An unknown type gets a new empty list that is stored in the map. The returned list is
		// therefore the live one, and adding to it registers the report under that type.
		if (reports == null) {
			reports = new ArrayList<Report>();
			reportsByType.put(type, reports);
		}
		return reports;
	}
	
	public static void loadReports(ResourceLoaderState loadState) throws IOException, JSONException {
		LOG.info("Loading reports.csv");
		List<String> requiredFields = new ArrayList<String>();
		
		requiredFields.add("event_type");
		requiredFields.add("event_stage");
		requiredFields.add("target_rel");
		requiredFields.add("channels");
		
		JSONArray companies = LoadingUtils.loadCsvList(requiredFields,"data/campaign/reports.csv", true);
		for (int i = 0; i < companies.length(); i++) {
			JSONObject json = companies.getJSONObject(i);

			String allChannelsString = json.getString("channels").trim();
			
			// A channels cell of "news, rumor" gives two reports that differ only in their
			// channel.
			String[] channelList = allChannelsString.split(",");
			
			for (String channel:channelList) {
				channel = channel.trim();
				
				Report report = new Report();
				report.setChannel(channel);
				report.setEventType(json.getString("event_type"));
				report.setEventStage(json.getString("event_stage"));
				report.setSubject(json.getString("subject"));
				report.setSummary(json.optString("summary", null));
				report.setAssessment(json.optString("assessment", null));
				report.setImage(json.optString("image", null));
				report.setIcon(json.optString("icon", null));
				report.setSound(json.optString("sound_id", null));
				
				// When the "p" cell is missing, the probability is 1.
				float p = (float)json.optDouble("p", 1f);
				report.setProbability(p);
				
				String tags = json.getString("tags");
				// An empty tags cell splits to one empty string, which is added as a tag.
				String[] parts = tags.split(",");
				for (String part : parts) {
					part = part.trim();
					report.addTag(part);
				}
				
				
				// optString returns "" for a cell that is present but blank. These lines map
				// blanks to null before the null checks below decide what to queue.
				if ("".equals(report.getIcon())) report.setIcon(null);
				if ("".equals(report.getImage())) report.setImage(null);
				if ("".equals(report.getAssessment())) report.setAssessment(null);
				if ("".equals(report.getSummary())) report.setSummary(null);
				if ("".equals(report.getSound())) report.setSound(null);
				
				report.setRelationship(JSONUtils.getEnumValue(json, "target_rel", Report.ReportRelationship.class, Report.ReportRelationship.UNSET));
				
				// With a null loadState the reports are still stored, but no textures are queued.
				if (loadState != null) {
					if (report.getImage() != null) {
						loadState.queueResource(ResourceLoaderState.ResourceType.TEXTURE, report.getImage(), 1);
					}
					if (report.getIcon() != null) {
						loadState.queueResource(ResourceLoaderState.ResourceType.TEXTURE, report.getIcon(), 1);
					}
				}

				getReportsOfType(report.getEventType()).add(report);
			}
		}
	}
}
