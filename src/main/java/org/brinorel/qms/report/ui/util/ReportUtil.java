/*
 * Loads a compiled JasperReport from a URL, fills it and places the result in a new viewer
 * composite. Before filling, string parameters that the report declares as dates are parsed into
 * Date values in the model's parameter map. A Hibernate session and transaction are opened around
 * the fill and closed again in all cases. The model is disposed in the same finally block, so each
 * model serves one call.
 */
package org.brinorel.qms.report.ui.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.eclipse.swt.widgets.Composite;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.brinorel.qms.exception.ExceptionHandler;
import org.brinorel.qms.report.ui.views.ReportViewerModel;
import org.brinorel.qms.util.DateUtils;

public class ReportUtil 
{
	public static ViewerComposite508 showJasperReport(Composite parent, 
		int style, ReportViewerModel reportModel)
	throws	JRException,
			MalformedURLException,
			Exception
	{
		ViewerComposite508 composite = 
			new ViewerComposite508(parent, style);
		
		 // getCompleteReportName must hold a full URL string; a bare file path throws
		 // MalformedURLException.
		 URL fileURL = new URL(reportModel.getCompleteReportName());
		 JasperReport jasperReport = (JasperReport) JRLoader.loadObject(fileURL);

		 // A report filled from a supplied data source may have no query.
		 String query = jasperReport.getQuery() == null ? null : jasperReport.getQuery().getText();
		 
		 System.out.printf("sql is: %1$s%n", query);
		 
		 //Convert Date Parameters
		 dateConversion(reportModel, jasperReport);
		 
		 Transaction transaction = null;
		 Session session = null;

		 try
		 {
		 //hibernate transaction goes here ...
		 
		 session = reportModel.getSessionFactory().openSession();
		 transaction = session.beginTransaction();
		 
		 JasperPrint aPrint = null;
		 
		 Map<String, Object> map = reportModel.getParameterMap();
		 
		 // Only a supplied data source is used; without one, aPrint stays null and the viewer is
		 // given null.
		 if (reportModel.getJrDataSource() != null)
		 {
			 aPrint = JasperFillManager.fillReport(jasperReport, map, reportModel.getJrDataSource());
		 }
		 else
		 {
			 System.err.println("made it here because of null jrdatasource");
		 }
		 	 		 	 	
		 composite.getReportViewer().setDocument(aPrint);
		 }
		 finally
		 {
			 reportModel.dispose();
			 reportModel = null;
			 // The transaction is never committed; it is rolled back whenever its status allows,
			 // and then the session is closed.
			 if (transaction != null)
			 {
				 if (transaction.getStatus().canRollback())
				 {
					 transaction.rollback();
				 }
				 
			 }
			 
			 if (session != null)
			 {
				 session.close();
			 }
		 }
		
		 return composite;
	}
	
	/*
	 * Convert all strings that represent dates to real Date parameters
	 */
	private static void dateConversion(ReportViewerModel reportModel, JasperReport jasperReport)
	{
		try
		{
			for (JRParameter parameter: jasperReport.getParameters())
			{
		 		if (parameter.getValueClass().equals(java.util.Date.class))
		 		{
		 			String dateString = (String)reportModel.getParameterMap().get(parameter.getName());
		 			
		 			// A value containing '/' is parsed as MM/dd/yyyy and any other value as
		 			// MM-dd-yyyy; the Date then replaces the string under the same parameter name.
		 			String pattern = 	dateString.indexOf("/") > -1 ?
		 					"MM/dd/yyyy" : "MM-dd-yyyy";
		 					
		 			java.util.Date date = DateUtils.getDate(dateString, false, pattern);
		 						 				
		 			reportModel.getParameterMap().put(parameter.getName(), date);	 				 					
		 		}
			}
		}
		catch(ParseException e)
		{
			// A parse failure ends the loop, so any later date parameters stay as strings; the
			// failure is passed to ExceptionHandler.
			ExceptionHandler.handleException(e, false);
		}

	}

}
