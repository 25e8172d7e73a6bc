package com.melsalix.stream.rtsp.header;

/**
 * One RTSP header line, "Name: value".
 */
public class Header
{
	private String name;
	private String rawValue;

	/**
	 * Takes a whole header line, e.g. "CSeq: 3" gives name "CSeq" and raw value "3". A line
	 * without a colon is a bare name and leaves the value null.
	 */
	public Header(String header)
	{
		int colon = header.indexOf(':');
		if(colon == -1)
		{
			name = header.trim();
		}
		else
		{
			name = header.substring(0, colon).trim();
			rawValue = header.substring(colon + 1).trim();
		}
	}

	public Header(String name, String value)
	{
		this.name = name;
		this.rawValue = value;
	}

	public String getName()
	{
		return name;
	}

	public String getRawValue()
	{
		return rawValue;
	}

	public void setRawValue(String value)
	{
		rawValue = value;
	}

	/**
	 * Names compare without case, as RTSP header names do.
	 */
	protected final void checkName(String expected)
	{
		if(!expected.equalsIgnoreCase(name))
			throw new IllegalArgumentException("Header " + expected + " expected, got " + name);
	}

	@Override
	public String toString()
	{
		return name + ": " + (rawValue == null ? "" : rawValue);
	}
}
