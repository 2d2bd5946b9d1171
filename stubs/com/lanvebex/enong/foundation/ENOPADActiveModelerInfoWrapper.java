package com.lanvebex.enong.foundation;

import matrix.db.Context;

/**
 * Stand-in for the PLM platform's active modeler information: not the platform itself.
 * The modeler is the data's activeModeler entry, null when the data has none.
 */
public class ENOPADActiveModelerInfoWrapper {

	private static final ENOPADActiveModelerInfoWrapper _instance = new ENOPADActiveModelerInfoWrapper();

	public static ENOPADActiveModelerInfoWrapper getInstance() {
		return _instance;
	}

	public String getActiveModeler(Context context) {
		return context.getData("activeModeler");
	}
}
