/*
 * Stand-in for the SWTJasperViewer library, which no registry serves: only the members this
 * project calls.
 */
package com.jasperassistant.designer.viewer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRRuntimeException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * A toolbar above a scrolled area that shows each page of the viewer's document as an image.
 */
public class ViewerComposite extends Composite 
{
	private final Composite pages;
	
	private final IReportViewer reportViewer = new IReportViewer()
	{
		private JasperPrint document;

		public void setDocument(JasperPrint document)
		{
			this.document = document;
			showPages(document);
		}

		public JasperPrint getDocument()
		{
			return document;
		}
	};

	public ViewerComposite(Composite parent, int style) 
	{
		super(parent, style);
		setLayout(new GridLayout());
		ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);
		toolBarManager.createControl(this);
		ScrolledComposite scrolled = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolled.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pages = new Composite(scrolled, SWT.NONE);
		pages.setLayout(new GridLayout());
		scrolled.setContent(pages);
		initToolBar(toolBarManager);
		toolBarManager.update(true);
	}

	/**
	 * Lets a subclass put its actions on the toolbar.
	 * @param toolBarManager The toolbar's manager.
	 */
	protected void initToolBar(IToolBarManager toolBarManager)
	{
	}

	/**
	 * @return Returns the reportViewer.
	 */
	public IReportViewer getReportViewer() 
	{
		return reportViewer;
	}

	private void showPages(JasperPrint document)
	{
		for (Control page : pages.getChildren())
		{
			page.dispose();
		}
		for (int i = 0; document != null && i < document.getPages().size(); i++)
		{
			try
			{
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write((java.awt.image.RenderedImage) JasperPrintManager.printPageToImage(document, i, 1f), "png", png);
				Image image = new Image(getDisplay(), new ByteArrayInputStream(png.toByteArray()));
				Label label = new Label(pages, SWT.NONE);
				label.setImage(image);
				label.addDisposeListener(e -> image.dispose());
			}
			catch (JRException | IOException e)
			{
				throw new JRRuntimeException(e);
			}
		}
		pages.setSize(pages.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
}
