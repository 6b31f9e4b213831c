package com.norvevia.beenary.export;

import com.norvevia.beenary.model.operations.HiveVisitOperation;

/*
 * Export formatter for an hive visit operation
 * 
 */
public interface HiveVisitOperationExporter {

	/**
	 * Returns this operation's text, appended to its visit line in the PDF.
	 */
	public String export(HiveVisitOperation operation);
}
