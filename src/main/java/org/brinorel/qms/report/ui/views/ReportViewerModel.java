package org.brinorel.qms.report.ui.views;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

import org.eclipse.swt.graphics.Image;
import org.hibernate.SessionFactory;

/**
 * Holds the inputs for one report. dispose clears them once the report is built, so a new model is
 * needed for each report.
 */
public class ReportViewerModel 
{
	private String completeReportName;
	private Map parameterMap;
	private JRDataSource jrDataSource;
	private String partName;
	private SessionFactory sessionFactory;
	private Image image;
	private String toolTip;

	public String getToolTip() 
	{
		// Falls back to the part name and keeps it. A later setPartName, or dispose, does not
		// change a tooltip that has already been read.
		if(toolTip == null){
			toolTip = getPartName();
		}
		return toolTip;
	}
	
	public void setToolTip(String toolTip) 
	{
		this.toolTip = toolTip;
	}

	/**
	 * @return Returns the completeReportName.
	 */
	public String getCompleteReportName() 
	{
		return completeReportName;
	}
	/**
	 * @param completeReportName The completeReportName to set.
	 */
	public void setCompleteReportName(String completeReportName) 
	{
		this.completeReportName = completeReportName;
	}
	/**
	 * @return Returns the parameterMap.
	 */
	public Map getParameterMap() 
	{
		return parameterMap;
	}
	/**
	 * @param parameterMap The parameterMap to set.
	 */
	public void setParameterMap(Map parameterMap) 
	{
		this.parameterMap = parameterMap;
	}
	/**
	 * @return Returns the jrDataSource.
	 */
	public JRDataSource getJrDataSource() 
	{
		return jrDataSource;
	}
	/**
	 * @param jrDataSource The jrDataSource to set.
	 */
	public void setJrDataSource(JRDataSource jrDataSource) 
	{
		this.jrDataSource = jrDataSource;
	}
	/**
	 * @return Returns the partName.
	 */
	public String getPartName() 
	{
		return partName;
	}
	/**
	 * @param partName The partName to set.
	 */
	public void setPartName(String partName) 
	{
		this.partName = partName;
	}
		
	/**
	 * @return Returns the image.
	 */
	public Image getImage() 
	{
		return image;
	}
	/**
	 * @param image The image to set.
	 */
	public void setImage(Image image) 
	{
		this.image = image;
	}
	public void dispose()
	{
		completeReportName = null;
		
		if (parameterMap != null)
		{
			// The stored map is the caller's own object, so clearing it also empties the map the
			// caller passed in.
			parameterMap.clear();
			parameterMap = null;
		}
		
		jrDataSource = null;
		partName = null;
		// Only the reference is dropped. The Image is not disposed here, so whoever created it
		// must dispose it.
		image = null;
	}
	public SessionFactory getSessionFactory() 
	{
		return sessionFactory;
	}
	public void setSessionFactory(SessionFactory sessionFactory) 
	{
		this.sessionFactory = sessionFactory;
	}
}
