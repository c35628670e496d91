/*
 * Stand-in for the SWTJasperViewer library, which no registry serves: only the members this
 * project calls.
 */
package com.jasperassistant.designer.viewer;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * The viewer of one filled report document.
 */
public interface IReportViewer 
{
	/**
	 * @param document The document to show, or null for none.
	 */
	void setDocument(JasperPrint document);

	/**
	 * @return Returns the document shown.
	 */
	JasperPrint getDocument();
}
