/*
 * Subclasses the viewer composite so its toolbar setup adds one ExportAsPdf508Action bound to this
 * composite's own report viewer, without calling the superclass version.
 */
package org.brinorel.qms.report.ui.util;

import com.jasperassistant.designer.viewer.ViewerComposite;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;

/**
 * Report viewer whose toolbar exports to tagged PDF.
 */
public class ViewerComposite508 extends ViewerComposite 
{
	public ViewerComposite508(Composite parent, int style) 
	{
		super(parent, style);
	}

	@Override
	protected void initToolBar(IToolBarManager toolBarManager)
	{
		toolBarManager.add(new ExportAsPdf508Action(getReportViewer()));
	}
}
