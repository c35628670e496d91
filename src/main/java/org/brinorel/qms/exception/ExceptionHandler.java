package org.brinorel.qms.exception;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.util.Policy;

/**
 * Reports errors: always to the log, and to the user when asked.
 */
public class ExceptionHandler 
{
	/**
	 * Prints the stack trace, and shows the error through JFace's status handler.
	 * @param e The error.
	 * @param showDialog False to only log the error.
	 */
	public static void handleException(Exception e, boolean showDialog)
	{
		e.printStackTrace();
		if (showDialog)
		{
			Policy.getStatusHandler().show(
				new Status(IStatus.ERROR, "org.brinorel.qms.report.ui", e.toString(), e), "Error");
		}
	}
}
