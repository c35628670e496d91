/*
 * Stand-in for the SWTJasperViewer library, which no registry serves: only the members this
 * project calls.
 */
package com.jasperassistant.designer.viewer.actions;

import com.jasperassistant.designer.viewer.IReportViewer;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.export.JRExportProgressMonitor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Asks for a file to save to, then exports the viewer's document to it.
 */
public abstract class AbstractExportAction extends Action 
{
	private final IReportViewer reportViewer;
	private String[] fileExtensions;
	private String[] filterNames;
	private String defaultFileExtension;

	public AbstractExportAction(IReportViewer reportViewer) 
	{
		this.reportViewer = reportViewer;
	}

	@Override
	public void run() 
	{
		FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.SAVE);
		dialog.setFilterExtensions(fileExtensions);
		dialog.setFilterNames(filterNames);
		String path = dialog.open();
		if (path == null)
		{
			return;
		}
		if (new File(path).getName().indexOf('.') < 0)
		{
			path += "." + defaultFileExtension;
		}
		try
		{
			exportWithProgress(new File(path), null);
		}
		catch (JRException e)
		{
			MessageDialog.openError(null, getText(), e.getMessage());
		}
	}

	/**
	 * Writes the viewer's document to the file.
	 * @param file The file to write.
	 * @param monitor Told after each page, or null.
	 */
	protected abstract void exportWithProgress(File file, JRExportProgressMonitor monitor) throws JRException;

	/**
	 * @return Returns the reportViewer.
	 */
	public IReportViewer getReportViewer() 
	{
		return reportViewer;
	}

	/**
	 * @param fileExtensions The file dialog's filter extensions to set.
	 */
	public void setFileExtensions(String[] fileExtensions) 
	{
		this.fileExtensions = fileExtensions;
	}

	/**
	 * @param filterNames The file dialog's filter names to set.
	 */
	public void setFilterNames(String[] filterNames) 
	{
		this.filterNames = filterNames;
	}

	/**
	 * @param defaultFileExtension The extension added to a name that has none.
	 */
	public void setDefaultFileExtension(String defaultFileExtension) 
	{
		this.defaultFileExtension = defaultFileExtension;
	}
}
