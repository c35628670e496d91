package org.brinorel.qms.report.example;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.data.JRCsvDataSource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.brinorel.qms.report.ui.dialog.MultipleReportDialog;
import org.brinorel.qms.report.ui.views.ReportViewer;
import org.brinorel.qms.report.ui.views.ReportViewerModel;

/**
 * Does the part of the Eclipse application around this plug-in: builds the models and opens the
 * report window, or the report view.
 * Usage: ReportExample [NAME=value ...] report.jrxml data.csv [report.jrxml data.csv ...]
 * or ReportExample --view
 */
public class ReportExample 
{
	public static void main(String[] args) throws Exception
	{
		Display display = new Display();
		if (args.length == 1 && args[0].equals("--view"))
		{
			Shell shell = new Shell(display);
			shell.setLayout(new FillLayout());
			ReportViewer view = new ReportViewer();
			view.createPartControl(shell);
			shell.open();
			// As the workbench does when it activates the part
			view.setFocus();
			loop(shell);
			return;
		}
		Map<String, Object> parameters = new HashMap<String, Object>();
		List<String> files = new ArrayList<String>();
		for (String arg : args)
		{
			String[] parameter = arg.split("=", 2);
			if (parameter.length == 2)
			{
				parameters.put(parameter[0], parameter[1]);
			}
			else
			{
				files.add(arg);
			}
		}
		SessionFactory sessionFactory = buildSessionFactory();
		for (int i = 0; i + 1 < files.size(); i += 2)
		{
			MultipleReportDialog dialog = MultipleReportDialog.getReportDialog();
			dialog.setReportModel(buildModel(files.get(i), files.get(i + 1),
				new HashMap<String, Object>(parameters), sessionFactory, display));
			dialog.open();
		}
		loop(MultipleReportDialog.getReportDialog().getShell());
		sessionFactory.close();
	}

	/**
	 * @return Returns a session factory over an in-memory H2 database.
	 */
	public static SessionFactory buildSessionFactory()
	{
		return new Configuration()
			.setProperty("hibernate.connection.url", "jdbc:h2:mem:qms")
			.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
			.buildSessionFactory();
	}

	/**
	 * Compiles the report to a .jasper under target/ and builds the model that shows it.
	 * @param jrxml The report's design file.
	 * @param csv The data, its first row the column names.
	 * @param parameters The report parameters, which the model clears once the report is built.
	 * @return Returns the model.
	 */
	public static ReportViewerModel buildModel(String jrxml, String csv, Map<String, Object> parameters,
		SessionFactory sessionFactory, Display display) throws JRException, FileNotFoundException
	{
		File jasper = new File("target", new File(jrxml).getName().replace(".jrxml", ".jasper"));
		JasperCompileManager.compileReportToFile(jrxml, jasper.getPath());
		JRCsvDataSource dataSource = new JRCsvDataSource(new File(csv));
		dataSource.setUseFirstRowAsHeader(true);
		
		ReportViewerModel model = new ReportViewerModel();
		model.setCompleteReportName(jasper.toURI().toString());
		model.setParameterMap(parameters);
		model.setJrDataSource(dataSource);
		model.setPartName(jasper.getName());
		model.setToolTip(jrxml);
		model.setImage(display.getSystemImage(SWT.ICON_INFORMATION));
		model.setSessionFactory(sessionFactory);
		return model;
	}

	private static void loop(Shell shell)
	{
		while (shell != null && !shell.isDisposed())
		{
			if (!shell.getDisplay().readAndDispatch())
			{
				shell.getDisplay().sleep();
			}
		}
	}
}
