/*
 * Feeds source files to Janino after LoadingUtils.stripAnnotations has processed them. The
 * stripped text is produced once, when the resource is found, and is served as UTF-8 bytes on each
 * open.
 */
package com.fs.starfarer.loading;

import com.fs.util.FileSystemAccess;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.codehaus.janino.util.resource.Resource;
import org.codehaus.janino.util.resource.ResourceFinder;

public class StrippedResourceFinder extends ResourceFinder {

	@Override
	public Resource findResource(String resourceName) {
		
		try {
			final String name = resourceName;
			final String content = LoadingUtils.stripAnnotations(name);
			return new Resource() {
				public long lastModified() {
					try {
						FileSystemAccess fs = FileSystemAccess.getInstance();
						long result = fs.getLastModified(name, true);
						return result;
					} catch (IOException e) {
						// A timestamp that cannot be read is reported as 0.
						return 0;
					}
				}
				
				public InputStream open() throws IOException {
					return 	new ByteArrayInputStream(content.getBytes("UTF-8"));
				}
				
				public String getFileName() {
					return name;
				}
			};
		} catch (Exception e) {}
		
		// Any failure while stripping ends here with null, the result for a resource that was not
		// found.
		return null;
	}

}
