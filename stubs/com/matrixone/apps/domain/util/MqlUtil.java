package com.matrixone.apps.domain.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;

/**
 * Stand-in for the PLM platform's MQL command runner: not the platform itself. It answers
 * only "print type NAME select derived dump SEP", from the type.NAME entries of the data.
 */
public class MqlUtil {

	private static final Pattern PRINT_DERIVED = Pattern.compile("print type (.+) select derived dump .+");

	public static String mqlCommand(Context context, String command, String[] args) throws Exception {
		for (int i=args.length;i>0;i--) {
			command = command.replace("$" + i, args[i-1]);
		}
		Matcher matcher = PRINT_DERIVED.matcher(command);
		if (!matcher.matches()) {
			throw new Exception("Command not supported: " + command);
		}
		String parent = context.getData("type." + matcher.group(1));
		if (parent == null) {
			throw new Exception("Type '" + matcher.group(1) + "' does not exist");
		}
		return parent;
	}
}
