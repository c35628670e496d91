package org.brinorel.qms.report.ui.views;

import net.sf.jasperreports.engine.JRException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.report.ui.util.ReportUtil;
import org.brinorel.qms.report.ui.util.ViewerComposite508;

/**
 * Workbench view that shows one report, built when its control is created.
 */
public class ReportViewer extends ViewPart
{
	//Only one viewer composite
	private ViewerComposite508 composite;
	
	/**
	 * Id used to open this view.
	 */
	public static String REPORT_VIEW_ID = "org.brinorel.qms.report.ui.views.reportviewer";
	
	/**
	 * This is a callback that will allow us
	 * to create the viewer and initialize it.
	 */
	public void createPartControl(Composite parent) 
	{
		//Save off the old one
		ClassLoader save = Thread.currentThread().getContextClassLoader();

		try
		{
			//Set the Thread's ClassLoader to be the same ClassLoader that was used to load(and create) the class
			Thread.currentThread().setContextClassLoader(ReportViewer.this.getClass().getClassLoader());

			ReportViewerModel reportModel = new ReportViewerModel();
			
			composite = 
				ReportUtil.showJasperReport(parent, parent.getStyle(), reportModel);	
		}
		catch (JRException e) 
		{
			ExceptionHandler.handleException(e, true);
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
		
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus() 
	{
		// composite stays null when the report could not be built
		if (composite != null)
		{
			composite.setFocus();
		}
	}
}
