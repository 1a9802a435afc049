/*
 * Stand-in for the Brightcove Android player SDK's Video, which no registry here serves. A video
 * is its catalog record: "id", "name", "shortDescription" and "url" as Strings, "stillImageUri" as
 * a java.net.URI. Two videos with the same id are equal.
 */
package com.brightcove.player.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Video implements Serializable {

	private final HashMap<String, Object> properties;

	public Video(HashMap<String, Object> properties) {
		this.properties = properties;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public String getId() {
		return (String) properties.get("id");
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Video && getId().equals(((Video) other).getId());
	}

	@Override
	public int hashCode() {
		return getId().hashCode();
	}
}
