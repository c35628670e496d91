/*
 * Exports the report currently shown in a viewer to a compressed, tagged PDF file. The constructor
 * sets the label, icons and the *.pdf file filter, and exportWithProgress writes the document for
 * a given file and progress monitor.
 */
package org.brinorel.qms.report.ui.util;

import com.jasperassistant.designer.viewer.IReportViewer;
import com.jasperassistant.designer.viewer.actions.AbstractExportAction;
import com.jasperassistant.designer.viewer.actions.ExportAsPdfAction;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.export.JRExportProgressMonitor;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRPdfExporterParameter;

import org.eclipse.jface.resource.ImageDescriptor;

public class ExportAsPdf508Action extends AbstractExportAction 
{
	/**
	 * Icons are loaded relative to ExportAsPdfAction's class, so this action reuses that class's
	 * image resources.
	 */
	private static final ImageDescriptor ICON = 
		ImageDescriptor.createFromFile(ExportAsPdfAction.class, "images/save.gif");

	private static final ImageDescriptor DISABLED_ICON = 
		ImageDescriptor.createFromFile(ExportAsPdfAction.class, "images/saved.gif");
	
	public ExportAsPdf508Action(IReportViewer viewer) 
	{
		super(viewer);
		setText("Export as PDF");
		setToolTipText("Export as PDF");
		setImageDescriptor(ICON);
		setDisabledImageDescriptor(DISABLED_ICON);
		setFileExtensions(new String[] {"*.pdf"});
		setFilterNames(new String[] {"PDF (*.pdf)"});
		setDefaultFileExtension("pdf");
	}

	protected void exportWithProgress(File file, JRExportProgressMonitor monitor) throws JRException 
	{
		JRPdfExporter exporter = new JRPdfExporter();
		exporter.setParameter(JRExporterParameter.JASPER_PRINT, getReportViewer().getDocument());
		exporter.setParameter(JRExporterParameter.OUTPUT_FILE, file);
		exporter.setParameter(JRExporterParameter.PROGRESS_MONITOR, monitor);
		
		exporter.setParameter(JRPdfExporterParameter.IS_COMPRESSED, true);
		// Tagging adds a logical structure tree to the PDF, which assistive tools such as screen
		// readers use; TAG_LANGUAGE marks the content as US English.
		exporter.setParameter(JRPdfExporterParameter.IS_TAGGED, true);
		exporter.setParameter(JRPdfExporterParameter.TAG_LANGUAGE, "EN-US");

		
		exporter.exportReport();
	}
}
