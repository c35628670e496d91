/*
 * Stand-in for the SWTJasperViewer library, which no registry serves: only the members this
 * project calls.
 */
package com.jasperassistant.designer.viewer.actions;

/**
 * Holds no export of its own: its images beside it are the PDF export's icons.
 */
public class ExportAsPdfAction 
{
}
