/*
 * Exporter variant that renders any visit operation as an empty string, adding nothing to a line.
 */
package com.norvevia.beenary.export;

import com.norvevia.beenary.model.operations.HiveVisitOperation;

public class ObservationGeneralOperationExporter implements HiveVisitOperationExporter{

	@Override
	public String export(HiveVisitOperation operation) {
		return "";
	}

}
