/*
 * Shows reports in one shared top-level window, each as a closable tab in a tab folder placed at
 * the bottom. Callers set a ReportViewerModel and call open(): the first call builds the window
 * through createContents, and later calls while it is visible add a tab. Building a tab's report
 * disposes the model, so the model must be set anew before each open; disposing the shell clears
 * the shared instance.
 */
package org.brinorel.qms.report.ui.dialog;

import java.net.MalformedURLException;

import net.sf.jasperreports.engine.JRException;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.report.ui.util.ReportUtil;
import org.brinorel.qms.report.ui.views.ReportViewerModel;

public class MultipleReportDialog extends ApplicationWindow 
{
	/**
	 * Null until first requested, and null again once the shell is disposed.
	 */
	private static MultipleReportDialog reportDialog;
	
	//One tab folder
	private CTabFolder tabFolder = null;
	
	private ReportViewerModel reportModel = null;
	
	public static MultipleReportDialog getReportDialog() 
	{
		if (reportDialog == null) 
		{
			reportDialog = new MultipleReportDialog(null);
		}
		return reportDialog;	
	}
	
	public Composite getComposite()
	{
		try 
		{
			// Failures go to ExceptionHandler and null is returned, which leaves the tab empty.
			return ReportUtil.showJasperReport(tabFolder, getShellStyle(), getReportModel());
		}	
		catch (MalformedURLException e) 
		{
			ExceptionHandler.handleException(e, true);
		}
		catch (JRException e) 
		{
			ExceptionHandler.handleException(e, true);
		}
		catch(Exception e)
		{
			ExceptionHandler.handleException(e, true);
		}
		return null;
	}

	@Override
	public int open() 
	{
		// A visible window is reused: the report becomes a new tab instead of the window being
		// opened a second time.
		if (getShell() != null && getShell().isVisible()) 
		{
			addTab();
			getShell().setActive();
			return super.getReturnCode();
		}
		return super.open();
	}
	
	@Override
	public void create() 
	{
		super.create();
		getShell().addDisposeListener(new DisposeListener() 
			{
				public void widgetDisposed(DisposeEvent e)
				{
					reportDialog = null;
				}
			});
	}
	
	public void addTab() 
	{
		CTabItem tabItem = new CTabItem(tabFolder, SWT.BORDER | SWT.CLOSE);
		// Text and tooltip are read before the report is built, because building it clears the
		// model's part name.
		tabItem.setText(getReportModel().getPartName());
		tabItem.setToolTipText(getReportModel().getToolTip());

		
		// The context loader is swapped to this class's loader only while the report loads, and
		// restored in finally.
		ClassLoader save = Thread.currentThread().getContextClassLoader();
		
		try
		{
			//Set the Thread's ClassLoader to be the same ClassLoader that was used to load(and create) the class
			Thread.currentThread().setContextClassLoader(MultipleReportDialog.this.getClass().getClassLoader());
			
			Composite composite = getComposite();
			tabItem.setControl(composite);
			
			tabFolder.setSelection(tabItem);
		}
		catch(Exception e)
		{
			ExceptionHandler.handleException(e, true);
		}
		finally
		{
			//Reset the context ClassLoader back to the saved one
			Thread.currentThread().setContextClassLoader(save);
		}
	}
	
	@Override
	protected Control createContents(Composite parent) 
	{
		getShell().setText("Report Viewer");
		
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new FillLayout());
		
  		tabFolder = new CTabFolder(comp, SWT.BOTTOM);
        tabFolder.setUnselectedCloseVisible(true);
		// The image is read before addTab, because addTab clears the model once the report is
		// built.
		getShell().setImage(getReportModel().getImage());
		addTab();
		
		return comp;
	}
	
	public MultipleReportDialog(Shell parentShell) 
	{
		super(parentShell);
	}

	/**
	 * @return Returns the reportModel.
	 */
	public ReportViewerModel getReportModel() 
	{
		return reportModel;
	}

	/**
	 * @param reportModel The reportModel to set.
	 */
	public void setReportModel(ReportViewerModel reportModel) 
	{
		this.reportModel = reportModel;
	}
}
