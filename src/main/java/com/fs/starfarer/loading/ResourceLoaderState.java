package com.fs.starfarer.loading;

import java.util.ArrayList;
import java.util.List;

/**
 * The loading screen's state: resources the loaders queue to load before the game starts.
 */
public class ResourceLoaderState {

	public enum ResourceType {
		TEXTURE,
	}

	public static class QueuedResource {
		public final ResourceType type;
		public final String path;
		public final int priority;

		QueuedResource(ResourceType type, String path, int priority) {
			this.type = type;
			this.path = path;
			this.priority = priority;
		}
	}

	private List<QueuedResource> queue = new ArrayList<QueuedResource>();

	public void queueResource(ResourceType type, String path, int priority) {
		queue.add(new QueuedResource(type, path, priority));
	}

	public List<QueuedResource> getQueue() {
		return queue;
	}
}
