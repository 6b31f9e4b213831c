/*
 * Hands out a new exporter on each call whose export returns the operation's operationName, which
 * PDFExporter joins into each visit line.
 */
package com.norvevia.beenary.export;

import com.norvevia.beenary.model.operations.HiveVisitOperation;

public class HiveVisitOperationExporterFactory {

	public static HiveVisitOperationExporter getHiveVisitOperationExporter(final HiveVisitOperation operation){
		return new HiveVisitOperationExporter() {
			
			@Override
			public String export(HiveVisitOperation operation) {
				return operation.operationName;
			}
		};
	}
}
