/*
 * Checked exception, with an optional message, declared by the device command methods.
 */
package comb.commu;

public class CommuInvalidProtocolException extends Exception{
	public CommuInvalidProtocolException()
	{
		
	}
	public CommuInvalidProtocolException(String msg)
	{
		super(msg);
	}
}
