// Stand-in for the game runtime's reader of an object's stored properties: not part of this project.
package Services;

import java.nio.ByteBuffer;

public class CBinaryFile
{
	ByteBuffer data;

	public CBinaryFile(byte[] data)
	{
		this.data=ByteBuffer.wrap(data);
	}

	public short readShort()
	{
		return data.getShort();
	}

	public int readInt()
	{
		return data.getInt();
	}
}
