/*
 * Header whose value is an int kept next to the raw string in Header; setValue writes both so they
 * stay in step, and parsing non-numeric raw text throws NumberFormatException.
 */
package com.melsalix.stream.rtsp.header;

public class BaseIntegerHeader extends Header
{
	private int value;

	public BaseIntegerHeader(String name)
	{
		super(name);
		String rawVal = getRawValue();
		if(null != rawVal)
		{
			value = Integer.parseInt(rawVal);
		}
	}
	
	public BaseIntegerHeader(String name, int value) 
	{
		super(name);
		setValue(value);
	}

	public BaseIntegerHeader(String name, String value) 
	{
		super(value);
		checkName(name);
		this.value = Integer.parseInt(getRawValue());
	}
	
	final public void setValue(int value) 
	{
		this.value = value;
		setRawValue(String.valueOf(value));
	}
	
	final public int getValue() 
	{
		return value;
	}
}
