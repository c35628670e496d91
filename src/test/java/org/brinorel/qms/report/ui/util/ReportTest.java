/*
 * Runs the report jobs end to end against one session factory, which has statistics turned on, and
 * one status handler, which records each reported exception instead of showing a dialog.
 * setUpClass must run before any model is built, because buildModel needs the session factory.
 * Each test gets a fresh shell and builds models from example/orders.jrxml and example/orders.csv.
 * It then either opens the models in the shared MultipleReportDialog or shows them straight in the
 * shell through ReportUtil. Finally it checks the tab folder, the filled document's text, the
 * exported PDF, the Hibernate counters and the recorded errors. tearDown closes the dialog and
 * clears the recorded list, so counts start at zero in every test.
 */
package org.brinorel.qms.report.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jasperassistant.designer.viewer.IReportViewer;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.util.Policy;
import org.eclipse.jface.util.StatusHandler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.hibernate.SessionFactory;
import org.hibernate.stat.Statistics;
import org.brinorel.qms.report.example.ReportExample;
import org.brinorel.qms.report.ui.dialog.MultipleReportDialog;
import org.brinorel.qms.report.ui.views.ReportViewer;
import org.brinorel.qms.report.ui.views.ReportViewerModel;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs, joined as ReportExample joins them, with the status handler recording what would be
 * shown to the user.
 */
public class ReportTest 
{
	private static final Display display = Display.getDefault();
	/**
	 * Static, so the anonymous handler set once in setUpClass can add to it; each test asserts on
	 * its size.
	 */
	private static final List<Throwable> reported = new ArrayList<Throwable>();
	private static SessionFactory sessionFactory;
	private Shell shell;

	@BeforeClass
	public static void setUpClass()
	{
		sessionFactory = ReportExample.buildSessionFactory();
		// Needed so openShowsReportInTab can count the sessions closed and the transactions begun.
		sessionFactory.getStatistics().setStatisticsEnabled(true);
		Policy.setStatusHandler(new StatusHandler()
		{
			public void show(IStatus status, String title)
			{
				// Only the throwable is kept, so the tests can check its type; no window opens.
				reported.add(status.getException());
			}
		});
	}

	@Before
	public void setUp()
	{
		shell = new Shell(display);
	}

	@After
	public void tearDown()
	{
		// Closing here makes the next test's open start a new window; closeBuildsNewWindow shows
		// that getReportDialog then gives another instance.
		MultipleReportDialog.getReportDialog().close();
		shell.dispose();
		reported.clear();
	}

	private static ReportViewerModel model(Map<String, Object> parameters) throws Exception
	{
		// The paths are relative to the working directory; buildModel writes target/orders.jasper.
		return ReportExample.buildModel("example/orders.jrxml", "example/orders.csv", parameters, sessionFactory, display);
	}

	private static ReportViewerModel model(String fromDate) throws Exception
	{
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("TITLE", "Orders");
		parameters.put("FROM_DATE", fromDate);
		return model(parameters);
	}

	/**
	 * On a second call while the window is open, the same shell is reused and a tab is added, as
	 * openAgainAddsSelectedTab checks.
	 */
	private static MultipleReportDialog open(ReportViewerModel model)
	{
		MultipleReportDialog dialog = MultipleReportDialog.getReportDialog();
		dialog.setReportModel(model);
		dialog.open();
		return dialog;
	}

	private static CTabFolder tabFolder(MultipleReportDialog dialog)
	{
		for (Control control : dialog.getShell().getChildren())
		{
			if (control instanceof Composite)
			{
				// Takes the first Composite child of the dialog's shell and casts its first child;
				// a different layout throws ClassCastException.
				return (CTabFolder) ((Composite) control).getChildren()[0];
			}
		}
		return null;
	}

	private static String text(JasperPrint print)
	{
		StringBuilder text = new StringBuilder();
		for (JRPrintPage page : print.getPages())
		{
			for (JRPrintElement element : page.getElements())
			{
				// Every element is cast to text, so a report with an image or line element would
				// throw here; each piece ends in a newline.
				text.append(((JRPrintText) element).getFullText()).append('\n');
			}
		}
		return text.toString();
	}

	private IReportViewer show(ReportViewerModel model) throws Exception
	{
		// Skips the dialog and builds the viewer composite in the test shell, so the result
		// carries no tab or window state.
		return ReportUtil.showJasperReport(shell, SWT.NONE, model).getReportViewer();
	}

	@Test
	public void openShowsReportInTab() throws Exception
	{
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("TITLE", "Orders");
		parameters.put("FROM_DATE", "01/15/2024");
		Statistics statistics = sessionFactory.getStatistics();
		// Clearing here makes the counts below cover only this one open.
		statistics.clear();

		MultipleReportDialog dialog = open(model(parameters));

		assertEquals("Report Viewer", dialog.getShell().getText());
		// The same instance that buildModel set as the model's image, since the display hands out
		// shared system images.
		assertSame(display.getSystemImage(SWT.ICON_INFORMATION), dialog.getShell().getImage());
		CTabFolder tabFolder = tabFolder(dialog);
		assertEquals(1, tabFolder.getItemCount());
		assertEquals("orders.jasper", tabFolder.getItem(0).getText());
		assertEquals("example/orders.jrxml", tabFolder.getItem(0).getToolTipText());
		JasperPrint print = ((ViewerComposite508) tabFolder.getItem(0).getControl()).getReportViewer().getDocument();
		// The title, then FROM_DATE parsed from 01/15/2024 and printed as 2024-01-15, then the
		// three CSV rows in file order.
		assertEquals("Orders\n2024-01-15\nWidget 4\nGadget 12\nSprocket 7\n", text(print));
		// The map passed in is the one the model was given, and it is emptied once the report is
		// built.
		assertTrue(parameters.isEmpty());
		assertEquals(1, statistics.getSessionCloseCount());
		assertEquals(1, statistics.getTransactionCount());
		// One session was closed and one transaction begun, but none counted as successful.
		assertEquals(0, statistics.getSuccessfulTransactionCount());
		assertTrue(reported.isEmpty());
	}

	@Test
	public void openAgainAddsSelectedTab() throws Exception
	{
		Shell first = open(model("01/15/2024")).getShell();
		MultipleReportDialog dialog = open(model("01/15/2024"));

		assertSame(first, dialog.getShell());
		assertEquals(2, tabFolder(dialog).getItemCount());
		// Index 1 is the tab added by the second open, so the new report is the one selected.
		assertEquals(1, tabFolder(dialog).getSelectionIndex());
	}

	@Test
	public void closeBuildsNewWindow() throws Exception
	{
		MultipleReportDialog dialog = open(model("01/15/2024"));
		dialog.close();

		assertNotSame(dialog, MultipleReportDialog.getReportDialog());
	}

	@Test
	public void exportWritesTaggedPdf() throws Exception
	{
		IReportViewer viewer = show(model("01/15/2024"));
		File file = File.createTempFile("orders", ".pdf");
		file.deleteOnExit();

		// Calls the export directly with no monitor, skipping the file dialog that run would open.
		new ExportAsPdf508Action(viewer).exportWithProgress(file, null);

		PdfReader reader = new PdfReader(file.getPath());
		assertTrue(reader.getCatalog().contains(PdfName.STRUCTTREEROOT));
		// A tagged PDF needs a structure tree root; the document language must be EN-US.
		assertEquals("EN-US", ((PdfString) reader.getCatalog().get(PdfName.LANG)).toUnicodeString());
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).contains("Gadget 12"));
	}

	@Test
	public void viewReportsItsEmptyModel()
	{
		ReportViewer view = new ReportViewer();
		view.createPartControl(shell);
		view.setFocus();

		// With no model set up, focusing the view reports exactly one MalformedURLException rather
		// than throwing.
		assertEquals(1, reported.size());
		assertTrue(reported.get(0) instanceof MalformedURLException);
	}

	@Test
	public void datesInBothFormatsAndStrictParsing() throws Exception
	{
		// The dashed form 01-15-2024 is accepted too and prints the same date.
		assertTrue(text(show(model("01-15-2024")).getDocument()).contains("2024-01-15"));
		assertTrue(reported.isEmpty());

		// Month 13 and day 45 fail under strict parsing, so filling fails with a reported
		// JRException.
		MultipleReportDialog dialog = open(model("13/45/2024"));

		assertEquals(1, reported.size());
		assertTrue(reported.get(0) instanceof JRException);
		// The tab is still added, but it has no control.
		assertNull(tabFolder(dialog).getItem(0).getControl());
	}

	@Test
	public void badUrlIsReportedAndMissingDataSourceOrQueryIsNot() throws Exception
	{
		ReportViewerModel model = model("01/15/2024");
		// A bare file name has no URL scheme, so loading fails with a MalformedURLException.
		model.setCompleteReportName("orders.jasper");
		MultipleReportDialog dialog = open(model);

		assertEquals(1, reported.size());
		assertTrue(reported.get(0) instanceof MalformedURLException);
		assertNull(tabFolder(dialog).getItem(0).getControl());

		reported.clear();
		model = model("01/15/2024");
		model.setJrDataSource(null);

		assertNull(show(model).getDocument());

		File noQuery = File.createTempFile("noquery", ".jrxml");
		noQuery.deleteOnExit();
		Files.writeString(noQuery.toPath(), Files.readString(Path.of("example/orders.jrxml"))
			.replaceAll("(?s)<queryString>.*</queryString>", ""));
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("FROM_DATE", "01/15/2024");
		// Built straight from buildModel with only FROM_DATE, so TITLE is absent.
		model = ReportExample.buildModel(noQuery.getPath(), "example/orders.csv", parameters, sessionFactory, display);

		// Without a query, the rows still come from the CSV data source.
		assertTrue(text(show(model).getDocument()).contains("Gadget 12"));
		assertTrue(reported.isEmpty());
	}
}
