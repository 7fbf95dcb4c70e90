// Stand-in for the game runtime's value: not part of this project, a number or a text.
package Expressions;

public class CValue
{
	Object value;

	public CValue(int value)
	{
		this.value=value;
	}

	public CValue(String value)
	{
		this.value=value;
	}

	public String getString()
	{
		return String.valueOf(value);
	}
}
