/*
 * Checked exception, with an optional message, declared by open, close and the device commands.
 */
package comb.commu;

public class CommuTimeoutException extends Exception{
	public CommuTimeoutException()
	{
		
	}
	public CommuTimeoutException(String msg)
	{
		super(msg);
	}
}
