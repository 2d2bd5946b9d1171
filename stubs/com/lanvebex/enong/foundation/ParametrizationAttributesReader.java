package com.lanvebex.enong.foundation;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import matrix.db.Context;

/**
 * Stand-in for the PLM platform's reader of extension attributes: not the platform itself.
 * The names are the comma separated list of the data's attributes entry, none
 * when the data has no such entry.
 */
public class ParametrizationAttributesReader {

	public static Set<String> getAdditionalAttributesWithSixW(Context context) {
		Set<String> attributes = new LinkedHashSet<String>();
		for (String attribute : Objects.toString(context.getData("attributes"), "").split(",")) {
			if (!attribute.isBlank()) {
				attributes.add(attribute.trim());
			}
		}
		return attributes;
	}
}
